package soja.webservice;

/**
 * WebService对象创建接口
 * <p>
 * <b>使用范例</b><br>
 * <code>
 * public class BurlapCreator implements WebServiceCreator <br>
 * </code>
 * 
 * @see soja.webservice.creator.BurlapCreator
 */
public interface WebServiceCreator {

  /**
   * 根据给定的类名和远程URL创建本地Web Service对象
   * 
   * @param className
   *            远程接口类名
   * @param remoteUrl
   *            远程URL
   */
  Object create(Class className, String remoteUrl) throws Exception;
}
