package soja.base;

import java.io.Serializable;
import java.util.Properties;

/**
 * <p>标题: 日志记录器 </p>
 * <p>描述: 各类日志接口
 */
public interface Logger extends Serializable {

  /**
   * 日志记录。该方法将日志的级别，内容，异常以及调用日志记录的类名称记录下来
   * @param psCallClass            调用日志记录的类名称
   * @param psLevel                日志级别
   * @param psContent              日志内容
   * @param pException             异常
   * @param psSeparator            每条日志之间换行符
   */
  void log(String psCallClass, SojaLevel psLevel, String psContent, Exception pException, String psSeparator);

  /**
   * 将系统的日志内容转移到日志仓库当中
   */
  void flush();

  /**
   * 将日志记录从日志管理器中删除
   */
  void destroyed();

  /**
   * 日志记录器初始化，将配置属性给日志记录器
   * @param pConfig Properties
   */
  void setConfig(Properties pConfig);
}
