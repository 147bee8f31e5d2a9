package soja.base;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Properties;

/**
 * <p>标题: 抽象日志记录器 </p>
 * <p>描述: 构建所有日志记录器的基础，该类采用了单例模式，这样可以实现对同一日志的记录
 *          因此日志的内容必须要可以多线程处理。
 */
public abstract class AbstractLogger implements Logger {

  /**
   * 存放已经初始化的实例
   */
  private static HashMap instances = new HashMap();

  protected AbstractLogger() {
    // do nothing here, it's just for singleton mode
  }

  /**
   * 获取日志记录器的实例
   * @param psLoggerXClass String
   * @return Logger
   */
  public static Logger getInstance(String psLoggerXClass) {
    Logger logger = null;

    // The HashMap is not synchronized, so two threads that miss at once can each create an
    // instance and one overwrites the other.
    try {
      logger = (Logger) instances.get(psLoggerXClass);
      if (logger == null) {
        // Needs a public no-argument constructor; on any failure below, null is returned and
        // nothing is cached, so the next call tries again.
        logger = (Logger) Class.forName(psLoggerXClass).newInstance();
        instances.put(psLoggerXClass, logger);
      }
    } catch (ClassNotFoundException e) {
      System.out.println("日志无法进行! ClassName=" + psLoggerXClass + ", Exception=" + e.getMessage());
    } catch (InstantiationException e) {
      System.out.println("日志无法进行! ClassName=" + psLoggerXClass + ", 实例化异常, Exception=" + e.getMessage());
    } catch (IllegalAccessException e) {
      System.out.println("日志无法进行! 非法的访问!");
    }

    return logger;
  }

  /**
   * 获取异常信息，如果出现异常（Exception），则将异常信息转变成字符串，以待日志打印
   */
  public static String getException(Exception exception) {
    return getException(exception, "\n");
  }

  /**
   * 获取异常信息，如果出现异常（Exception），则将异常信息转变成字符串，以待日志打印
   * @param exception         出现的异常
   * @param psSeparator       换行符
   * @return String
   */
  public static String getException(Exception exception, String psSeparator) {
    String lsExceptionInfo = "错误信息: " + exception.getMessage() + psSeparator;
    lsExceptionInfo+="错误类别: " + exception.getClass().getName() + psSeparator;
    lsExceptionInfo+="错误定位:" + psSeparator;

    StringWriter sw = new StringWriter();
    PrintWriter printWriter = new PrintWriter(sw);

    exception.printStackTrace(printWriter);

    return lsExceptionInfo + sw.toString();
  }

  /**
   * 属性列表
   */
  private Properties config = null;

  /**
   * 日志记录器初始化，将配置属性给日志记录器
   * @param pConfig Properties
   */
  public void setConfig(Properties pConfig) {
    config = pConfig;
  }

  /**
   * 根据属性名称获取属性值，如果值为空，则返回 null
   * @param name     属性名
   * @return String  属性值
   */
  protected String getProperty(String name) {
    return getProperty(name, null);
  }

  /**
   * 根据属性名，获取属性值，如果值为空，则返回默认值
   * @param name             属性名
   * @param defaultValue     默认属性值
   * @return String
   */
  protected String getProperty(String name, String defaultValue) {
    if (config == null) {
      return defaultValue;
    } else {
      // Reads with get rather than getProperty, so defaults chained into the Properties object are
      // not consulted.
      String lsValue = (String) config.get(name);
      if (lsValue == null) {
        return defaultValue;
      }
      return lsValue;
    }
  }

}
