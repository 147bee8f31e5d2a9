/*
 * One text entry point that runs a named command and returns a string.
 */
package soja.sysmanager.webservice;

public interface SysManagerCommandService {

	public String doEvent(String authorization, String eventName, String eventData);
	
}
