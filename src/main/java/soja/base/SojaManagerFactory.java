/*
 * Keeps one shared registry of SojaManager objects keyed by name, creating each on first request
 * and passing it the servlet context. getInstance prefers a factory stored under the
 * soja.base.sojaManagerFactory context attribute. Otherwise it builds a new one, stores it there
 * when a context is set, and creates every class in initManager at once. The context and the
 * cached factory are static, so setServletContext on any instance changes what all later calls
 * see. destroyed hands the context to each manager, then empties the registry and drops both
 * statics, so the next getInstance rebuilds everything.
 */
package soja.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

public class SojaManagerFactory {
    private static ServletContext servletContext = null;
    private static SojaManagerFactory sojaManagerFactory = null;
    
    /**
     * Cached timer manager class; initManager lists the manager classes that each newly built
     * factory creates immediately.
     */
    static Class timerManagerClass;
		private static Class[] initManager;

    static {
        try {
            initManager = new Class[] {
                timerManagerClass = timerManagerClass == null ? Class.forName("soja.timer.SojaTimerManager")
                        : timerManagerClass
            };
        }
        catch(ClassNotFoundException e) {
            // A missing startup class makes loading of this whole class fail, rather than failing
            // later inside getInstance.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    private Map managers = new HashMap();

    private SojaManagerFactory() {
    }
    
    public static SojaManagerFactory getInstance() {
        if (servletContext != null) {
            Object object = servletContext.getAttribute("soja.base.sojaManagerFactory");
            if (object != null && object instanceof SojaManagerFactory) {
                sojaManagerFactory = (SojaManagerFactory)object;
            }
        }

        if (sojaManagerFactory == null) {
            sojaManagerFactory = new SojaManagerFactory();
            if (servletContext != null) {
                servletContext.setAttribute("soja.base.sojaManagerFactory", sojaManagerFactory);
            }
            
            // Runs only for a freshly built factory; a factory found in the context or the static
            // field keeps the managers it already holds.
            for (int i = 0; i < initManager.length; i++) {
                sojaManagerFactory.getSojaManager(initManager[i]);
            }
        }
        
        return sojaManagerFactory;
    }
    
    public void setServletContext(ServletContext servletContextValue) {
        servletContext = servletContextValue;
    }
    
    public ServletContext getServletContext() {
        return servletContext;
    }

    public SojaManager getSojaManager(Class className) {
        return getSojaManager(className.getName(), className);
    }

    /**
     * The same class requested under two names yields two separate instances. The class needs an
     * accessible no-argument constructor; failures are logged and rethrown as RuntimeException
     * carrying only the message, and a class that is not a SojaManager fails the cast with
     * ClassCastException.
     */
    public SojaManager getSojaManager(String psName, Class className) {
        Object object = managers.get(psName);
        
        if (object == null || !(object instanceof SojaManager)) {
            try {
                SojaManager sojaManager = (SojaManager)className.newInstance();
                sojaManager.initialized(servletContext);
                managers.put(psName, sojaManager);
                object = sojaManager;
            }
            catch(InstantiationException e) {
                SojaLog.log(SojaLevel.WARNING, e);
                throw new RuntimeException(e.getMessage());
            }
            catch(IllegalAccessException e) {
                SojaLog.log(SojaLevel.WARNING, e);
                throw new RuntimeException(e.getMessage());
            }
        }
        
        return (SojaManager)object;
    }

    public void destroyed() {
        SojaLog.log(SojaLevel.FINEST, "[Soja] 清除 SojaManager 对象");
        Object object;
        if (managers != null) {
            Iterator lit_Managers = managers.keySet().iterator();
            while (lit_Managers.hasNext()) {
                String ls_Name = (String)lit_Managers.next();
                object = managers.get(ls_Name);
                if (object instanceof SojaManager) {
                    ((SojaManager)object).destroyed(servletContext);
                }
            }
        }
        
        managers.clear();
        servletContext = null;
        sojaManagerFactory = null;
    }
}
