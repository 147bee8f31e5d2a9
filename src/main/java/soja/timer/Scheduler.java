/*
 * Runs each task at the dates its Schedule yields, one run after another on a single background
 * timer thread. schedule() takes the first date and arms a one-shot timer task. When that fires,
 * the task runs and reschedule() asks the Schedule for the following date and arms a fresh one, so
 * next() is called once per run. The task's lock guards its state and timerTask fields, which both
 * methods update.
 */
package soja.timer;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs SojaTimerTasks at the times their Schedule gives, on one daemon java.util.Timer: after each
 * run the task is scheduled again at schedule.next(), until next() gives null or the task is
 * cancelled.
 */
public class Scheduler
{
    /**
     * This is a daemon thread, so a pending run does not keep the JVM alive. Every task shares
     * this one thread, so a slow run delays the others.
     */
    private final Timer timer = new Timer("soja-timer", true);

    /**
     * @throws IllegalStateException if the task was already scheduled or cancelled
     */
    public void schedule(SojaTimerTask task, Schedule schedule)
    {
        Date time = schedule.next();
        if (time == null) {
            task.cancel();
            return;
        }
        synchronized(task.lock)
        {
            if (task.state != SojaTimerTask.VIRGIN)
                throw new IllegalStateException("Task already scheduled or cancelled");
            task.state = SojaTimerTask.SCHEDULED;
            // A new wrapper is needed each time, because a java.util.TimerTask can be scheduled
            // only once.
            task.timerTask = new SchedulerTimerTask(task, schedule);
            timer.schedule(task.timerTask, time);
        }
    }

    private void reschedule(SojaTimerTask task, Schedule schedule)
    {
        Date time = schedule.next();
        synchronized(task.lock)
        {
            // A task cancelled while it was running is not armed again.
            if (task.state == SojaTimerTask.CANCELLED)
                return;
            if (time == null) {
                task.state = SojaTimerTask.CANCELLED;
                return;
            }
            task.timerTask = new SchedulerTimerTask(task, schedule);
            timer.schedule(task.timerTask, time);
        }
    }

    private class SchedulerTimerTask extends TimerTask
    {
        private final SojaTimerTask task;
        private final Schedule schedule;

        SchedulerTimerTask(SojaTimerTask task, Schedule schedule)
        {
            this.task = task;
            this.schedule = schedule;
        }

        public void run()
        {
            task.run();
            // This is reached only when task.run() returns normally.
            reschedule(task, schedule);
        }
    }
}
