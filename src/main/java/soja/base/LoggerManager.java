package soja.base;

/**
 * <p>标题: 基础日志管理器接口 </p>
 * <p>描述: 对各类实现类进行管理
 */
public interface LoggerManager
    extends SojaManager, Copiable {

  /**
   * 日志记录
   * @param psLevel SojaLevel
   * @param psContent String
   */
  void log(SojaLevel psLevel, String psContent);

  /**
   * 日志记录
   * @param psLevel SojaLevel
   * @param psContent String
   * @param psSeparator String
   */
  void log(SojaLevel psLevel, String psContent, String psSeparator);

  /**
   * 日志记录
   * @param psLevel SojaLevel
   * @param psContent String
   * @param pException Exception
   */
  void log(SojaLevel psLevel, String psContent, Exception pException);

  /**
   * 日志记录
   * @param psLevel SojaLevel
   * @param psContent String
   * @param pException Exception
   * @param psSeparator String
   */
  void log(SojaLevel psLevel, String psContent, Exception pException, String psSeparator);

  /**
   * 日志记录
   * @param psLevel SojaLevel
   * @param pException Exception
   */
  void log(SojaLevel psLevel, Exception pException);

  /**
   * 将日志内容返回到日志记载的地方
   */
  void flush();

  /**
   * 设置日志级别
   * @param pLogLevel SojaLevel
   */
  void setLogLevel(SojaLevel pLogLevel);

  /**
   * 获取日志级别
   * @return SojaLevel
   */
  SojaLevel getLogLevel();

  /**
   * 对日志记录进行重新装置
   */
  void reload();
}
