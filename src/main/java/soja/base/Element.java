package soja.base;

import java.util.List;
import java.util.Map;

/**
 * <p>标题: XML节点 </p>
 * <p>描述: XML节点描述，提供一些常用的函数
 */
public interface Element {

  /**
   * 获取当前节点的名称
   * @return String
   */
  String getName();

  /**
   * 设置当前节点的名称
   * @param name
   */
  void setName(String name);

  /**
   * 获取当前节点的值
   * @return String
   */
  String getValue();

  /**
   * 设置当前节点的值
   * @param text
   */
  void setText(String text);

  /**
   * 获取当前节点的子节点
   * @return List
   */
  List getChildren();

  /**
   * 为当前节点添加一个子节点
   * @param name
   */
  Element addChild(String name);

  /**
   * 删除当前节点的对应的子节点
   * @param child
   */
  void removeChild(Element child);

  /**
   * 根据节点的名称获取子节点
   * @param name
   * @return Element
   */
  Element getChild(String name);

  /**
   * 获取节点的属性
   * @return Map
   */
  Map getAttributes();

  /**
   * 设置节点属性
   * @param key
   * @param value
   */
  void setAttribute(String key, String value);

  /**
   * 判断当前节点是否为根节点
   * @return boolean
   */
  boolean isRootElement();
}
