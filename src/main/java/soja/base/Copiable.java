package soja.base;

import java.io.Serializable;

/**
 * <p>标题: Copia接口 </p>
 * <p>描述: 继承该接口的类表明，本地类可以被拷贝 </p>
 */
public interface Copiable extends Serializable {

  /**
   * 拷贝当前类的属性值，但注意不能复制真个对象
   * @return Object
   */
  Object copy();
}
