/*
 * Keeps an in-memory table of Online entries keyed by session id. register adds a new entry or
 * refreshes an existing one, unregister drops it, and getOnlines returns a snapshot list. Entries
 * idle for more than five minutes are purged lazily: register sweeps at most once every ten
 * minutes, getOnlines sweeps on every call, and destroyed empties the table.
 */
package soja.sysmanager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import soja.base.SojaManager;

/**
 * 用户在线状态表类.
 *
 * <p>表明了某个系统中正在在线的用户信息.
 */
public class OnlineManager implements SojaManager {

    private final static long CHECKPERIOD=10*60*1000;              // 10分钟执行清除离线用户一次
    private final static long OFFLINETIME=5*60*1000;              // 用户操作间隔时间为5分钟时判断为离线

    private Hashtable onlines=new Hashtable();
    private long checkPoint=System.currentTimeMillis();

    /**
     * 注册在线用户.
     */
    public void register(String sessionId, Online Online){
        checkOffline(false);

        Online lo_Exists=(Online)onlines.get(sessionId);
        if(lo_Exists==null){
            onlines.put(sessionId, Online);
        }else{
            // The first registered Online object stays in the table; later registrations only copy
            // their active time and trace into it.
            lo_Exists.setActiveTime(Online.getActiveTime());
            lo_Exists.setTrace(Online.getTrace());
        }
    }

    /**
     * 取消在线用户关联.
     */
    public void unregister(String sessionId){
        onlines.remove(sessionId);
    }

    /**
     * 返回所有在线用户关联.
     *
     * @return 所有在线用户关联
     */
    public List getOnlines(){
        checkOffline(true);

        List lv_Onlines=new ArrayList();
        // Iterates a clone, so the returned list is built without walking the live table.
        Map m = (Map) onlines.clone();
        Iterator lit_Onlines=m.keySet().iterator();
        while(lit_Onlines.hasNext()){
            lv_Onlines.add(m.get(lit_Onlines.next()));
        }
        return lv_Onlines;
    }

    private void checkOffline(boolean lb_Force){
        long currentTimeMillis=System.currentTimeMillis();
        if(lb_Force || currentTimeMillis-checkPoint>CHECKPERIOD){
            checkPoint=currentTimeMillis;
            synchronized(onlines){
            Iterator lit_Onlines=onlines.keySet().iterator();
            while(lit_Onlines.hasNext()){
                Object key = lit_Onlines.next();
                Online online=(Online)onlines.get(key);
                // Idle time is measured against the sweep time: an entry last active six minutes
                // earlier is removed, one active four minutes earlier stays.
                if(checkPoint-online.getActiveTime().getTime()>OFFLINETIME){
                    lit_Onlines.remove();
                }
            }
            }
        }
    }

//-----------------------------------------实现SojaManager接口---------------------------------------

    public void initialized(ServletContext ctx) {

    }

    public void destroyed(ServletContext ctx) {
        onlines.clear();
    }
}
