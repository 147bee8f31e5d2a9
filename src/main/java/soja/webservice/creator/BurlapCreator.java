/*
 * Builds a client proxy for the given interface that sends each call to the remote URL through
 * Burlap's proxy factory.
 */
package soja.webservice.creator;

import com.caucho.burlap.client.BurlapProxyFactory;

import soja.webservice.WebServiceCreator;

public class BurlapCreator implements WebServiceCreator {

  public Object create(Class className, String remoteUrl) throws Exception {
    BurlapProxyFactory factory = new BurlapProxyFactory();
    return factory.create(className, remoteUrl);
  }
}
