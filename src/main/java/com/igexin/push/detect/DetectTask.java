package com.igexin.push.detect;

import com.igexin.base.util.task.TaskScheduler;

/**
 * The periodic detect: once an hour it starts a detect pass on the current network.
 */
public class DetectTask extends TaskScheduler.Task {

    static final long PERIOD = 3600000L;

    private static DetectTask instance;

    private DetectTask() {
    }

    public static synchronized DetectTask getInstance() {
        if (instance == null) {
            instance = new DetectTask();
        }
        return instance;
    }

    @Override
    protected long getDelay() {
        return PERIOD;
    }

    @Override
    public void run() {
        DetectManager.getInstance().triggerDetect();
    }

    public void clear() {
        cancel();
    }
}
