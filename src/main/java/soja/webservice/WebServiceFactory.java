/*
 * Loads the creator class named by the string through its no-argument constructor and hands it the
 * interface and URL.
 */
package soja.webservice;

public class WebServiceFactory {

  public static Object createWebServiceCreator(String creator, Class className, String remoteUrl) throws Exception {
    WebServiceCreator wsc = (WebServiceCreator) Class.forName(creator).newInstance();
    return wsc.create(className, remoteUrl);
  }
}
