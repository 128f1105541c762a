// Stand-in for the Getui push SDK's task scheduler (com.igexin.base.util.task.TaskScheduler). Not the
// vendor's code: it really schedules, on a ScheduledExecutorService with daemon threads.
package com.igexin.base.util.task;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    private static TaskScheduler instance;

    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "getui-task");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    /**
     * Runs the task after its delay (at once when now is true), and when repeat is true again
     * every delay after each run. A task scheduled again loses its earlier schedule.
     */
    public void schedule(Task task, boolean now, boolean repeat) {
        task.cancel();
        long delay = task.getDelay();
        long first = now ? 0 : delay;
        task.future = repeat
                ? executor.scheduleWithFixedDelay(task, first, delay, TimeUnit.MILLISECONDS)
                : executor.schedule(task, first, TimeUnit.MILLISECONDS);
    }

    /** A task the scheduler runs; its delay is in milliseconds. */
    public abstract static class Task implements Runnable {

        private volatile Future<?> future;

        protected abstract long getDelay();

        /** Cancels the pending run, if any; a run already going on ends normally. */
        public boolean cancel() {
            Future<?> pending = future;
            future = null;
            return pending != null && pending.cancel(false);
        }
    }
}
