package soja.timer;

import java.util.Map;
import java.util.TimerTask;

import soja.base.SojaLevel;

/**
 * Base for configured timer tasks; subclasses supply run and getName and need a public no-argument
 * constructor.
 */
public abstract class SojaTimerTask implements Runnable
{
    /**
     * Assigned from within the package and read only while holding lock.
     */
    TimerTask timerTask;

    /**
     * This object is used to control access to timerTask and state.
     */
    final Object lock = new Object();

    /**
     * The state of this task, chosen from the constants below.
     */
    int state = VIRGIN;

    /**
     * This task has not yet been scheduled.
     */
    static final int VIRGIN = 0;

    /**
     * This task is scheduled for execution.
     */
    static final int SCHEDULED   = 1;

    /**
     * This task has been cancelled (with a call to cancel()).
     */
    static final int CANCELLED   = 2;

    protected SojaLevel logLevel = SojaLevel.FINER;
    private Map config = null;

    /**
     * Creates a new timer task.
     */
    protected SojaTimerTask()
    {
    }

    protected void setLogLevel(SojaLevel logLevel)
    {
        this.logLevel = logLevel;
    }

    protected SojaLevel getLogLevel()
    {
        return logLevel;
    }

    /**
     * 实现 Runnable 接口
     */
    public abstract void run();

    /**
     * Cancels this timer task, including the underlying TimerTask if one
     * has been assigned, and marks it as cancelled.
     *
     * @return true if this task was in the scheduled state before the call,
     *         false otherwise.
     */
    public boolean cancel()
    {
        // Holding lock makes the check of timerTask and the change of state one step for every
        // other holder of lock.
        synchronized(lock)
        {
            if( timerTask != null )
                timerTask.cancel();

            // True only when the task was SCHEDULED; a repeated call or a never-scheduled task
            // gives false, and state always ends CANCELLED.
            boolean result = (state == SCHEDULED);
            state = CANCELLED;
            return result;
        }
    }

    /**
     * 返回该任务最近一次预定的执行时间.
     * @return 此任务最近一次执行的时间, 尚未安排时返回 0
     */
    public long scheduledExecutionTime()
    {
        synchronized(lock)
        {
            return timerTask == null ? 0 : timerTask.scheduledExecutionTime();
        }
    }
    
    /**
     * 返回该任务的名字.
     * @return 此任务的名.
     */
    public abstract String getName();
    
    /**
     * Sets the configure.
     * 
     * @param config the config
     */
    public void setConfig(Map config) 
    {
        // Keeps the caller's map itself, so later changes to it remain visible here.
        this.config = config;
    }
    
    /**
     * Gets the config.
     * @return the config
     */
    public Map getConfig()
    {
        return config;
    }
}
