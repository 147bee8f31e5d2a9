/*
 * Starts timers when the servlet context is initialized and cancels them when it is destroyed.
 * initialized picks a timer XML file and reads its log level. For each child entry under "timer"
 * it builds a SojaTimerTask by its no-argument constructor and a Schedule by its Map constructor,
 * both sharing one config map. It then hands each valid pair to the shared Scheduler and records
 * the task in timerTasks. destroyed walks that list and cancels every recorded task, so it only
 * has work after initialized has scheduled something.
 */
package soja.timer;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;

import soja.base.DateUtils;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaManager;
import soja.base.SojaProperties;
import soja.base.StringUtils;

public class SojaTimerManager implements SojaManager
{
    /**
     * Holds only tasks that passed every check and were handed to the scheduler; destroyed cancels
     * exactly these.
     */
    private Vector timerTasks = new Vector();
    private final Scheduler scheduler = new Scheduler();
    /**
     * Defaults to FINER unless the config sets log.level; applied to every task and to the start
     * and cancel messages.
     */
    private SojaLevel logLevel = SojaLevel.FINER;

    public void initialized(ServletContext servletContext)
    {
        String systemId = SojaProperties.getSystemId();
        // With system id "app" and local name "dev", "app_dev_timer.xml" is used if it exists,
        // otherwise "app_timer.xml".
        String configFile = systemId + "_timer.xml";
        if(!StringUtils.isEmpty(SojaProperties.getLocalName())) {
            String localConfigFile = systemId + "_" + SojaProperties.getLocalName() + "_timer.xml";
            if(SojaProperties.getFileExists(localConfigFile)) configFile = localConfigFile;
        }
        // With no config file, nothing is scheduled and timerTasks stays empty, so destroyed
        // cancels nothing.
        if(!SojaProperties.getFileExists(configFile))
        {
            SojaLog.log(SojaLevel.INFO, "[Soja-Timer] \u56e0\u65e0\u9002\u5408\u914d\u7f6e\u6587\u4ef6\u505c\u6b62. (Halt cause of no config file!)");
            return;
        }

        SojaLog.log(SojaLevel.INFO, "[Soja-Timer] \u542f\u52a8! (Start!) configFile: " + configFile);
        String logLevelName = SojaProperties.getFileProperty(configFile, "log.level");
        if(!StringUtils.isEmpty(logLevelName)) {
            logLevel = SojaLevel.parse(logLevelName);
        }
        // Each returned name addresses its attributes at path "timer.<name>".
        String[] timers = SojaProperties.getChildrenProperties(configFile, "timer");
        if ((timers == null) || (timers.length == 0))
        {
            SojaLog.log(SojaLevel.INFO, "[Soja-Timer] \u6ca1\u6709\u8bbe\u7f6e Timer \u6216\u8005\u8bbe\u7f6e\u4e0d\u6b63\u786e");
            return;
        }
        for(int i=0; i<timers.length; i++) {
            String timerTaskClassName = SojaProperties.getFileAttributeValue(configFile, "timer." + timers[i], "timerTask");
            String scheduleClassName = SojaProperties.getFileAttributeValue(configFile, "timer." + timers[i], "schedule");
            Map config = SojaProperties.getAttributes(configFile, "timer." + timers[i]);
            // Adds the entry name under key "timer"; the task and the schedule constructor both
            // receive this same map object.
            config.put("timer", timers[i]);
            // A missing class name skips only this entry with a warning; the remaining entries are
            // still processed.
            if(StringUtils.isEmpty(timerTaskClassName)) {
                SojaLog.log(SojaLevel.WARNING, "[Soja-Timer] " + timers[i] + " \u6ca1\u8bbe\u7f6e timerTask");
                continue;
            }
            if(StringUtils.isEmpty(scheduleClassName)) {
                SojaLog.log(SojaLevel.WARNING, "[Soja-Timer] " + timers[i] + " \u6ca1\u8bbe\u7f6e schedule");
                continue;
            }

            Object timerTaskObj;
            try
            {
              // Any failure to load or instantiate the task class skips the entry and logs the
              // exception.
              timerTaskObj = Class.forName(timerTaskClassName).newInstance();
            }
            catch(Exception e)
            {
                SojaLog.log(SojaLevel.WARNING, "[Soja-Timer] " + timers[i] + " \u4ea7\u751f\u4efb\u52a1\u5931\u8d25(timerTask: " + timerTaskClassName + ")");
                SojaLog.log(SojaLevel.WARNING, e);
                continue;
            }
            if( !(timerTaskObj instanceof SojaTimerTask) ) {
                SojaLog.log(SojaLevel.WARNING, "[Soja-Timer] " + timers[i] + " \u4ea7\u751f\u4efb\u52a1\u5931\u8d25(timerTask: " + timerTaskClassName + ", \u4e0d\u662f\u4e00\u4e2a SojaTimerTask \u7684\u5b50\u7c7b)");
                continue;
            }
            ((SojaTimerTask)timerTaskObj).setLogLevel(logLevel);
            ((SojaTimerTask)timerTaskObj).setConfig(config);

            Object scheduleObj;
            try {
                Class scheduleClass = Class.forName(scheduleClassName);
                // the schedule class must offer a constructor taking the timer's config map
                Constructor c = scheduleClass.getConstructor(new Class[] {Map.class});
                if(c == null) {
                    SojaLog.log(SojaLevel.WARNING, "[Soja-Timer] " + timers[i] + " \u4ea7\u751f\u8ba1\u5212\u5931\u8d25(schedule: " + scheduleClassName + " \u4e0d\u652f\u6301 Map \u53c2\u6570)");
                    continue;
                }
                // The schedule is built from the same config map the task received.
                scheduleObj = c.newInstance(config);
            }
            catch(Exception e)
            {
                SojaLog.log(SojaLevel.WARNING, "[Soja-Timer] " + timers[i] + " \u4ea7\u751f\u8ba1\u5212\u5931\u8d25(schedule: " + scheduleClassName + ")");
                SojaLog.log(SojaLevel.WARNING, e);
                continue;
            }
            if( !(scheduleObj instanceof Schedule) ) {
                SojaLog.log(SojaLevel.WARNING, "[Soja-Timer] " + timers[i] + " \u4ea7\u751f\u8ba1\u5212\u5931\u8d25(schedule: " + scheduleClassName + ", \u4e0d\u662f\u4e00\u4e2a Schedule \u7684\u5b50\u7c7b)");
                continue;
            }
            // Reached only when both objects passed their type checks.
            scheduler.schedule( (SojaTimerTask)timerTaskObj, (Schedule)scheduleObj );
            // scheduledExecutionTime returns 0 while no underlying TimerTask is assigned, which
            // would print as the epoch instant.
            SojaLog.log(logLevel, "[Soja-Timer] \u542f\u52a8: " + ((SojaTimerTask)timerTaskObj).getName() + "," + "("+ timers[i] +") \u6210\u529f, \u6700\u8fd1\u8fd0\u884c: " +
                DateUtils.formatDate(new Date(((SojaTimerTask)timerTaskObj).scheduledExecutionTime()), "yyyy-MM-dd HH:mm:ss"));
            timerTasks.add(timerTaskObj);
        }
    }

    /**
     * Each cancel also cancels the task's underlying TimerTask, if assigned, and marks the task
     * CANCELLED.
     */
    public void destroyed(ServletContext servletContext)
    {
        for(Iterator iterator = timerTasks.iterator(); iterator.hasNext();)
        {
            SojaTimerTask task = (SojaTimerTask)iterator.next();
            SojaLog.log(logLevel, "[Soja-Timer] \u53d6\u6d88: " + task.getName());
            task.cancel();
        }
    }
}
