package com.igexin.push.detect;

import com.igexin.base.util.log.Logger;
import com.igexin.base.util.task.TaskScheduler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One probe of one xfr host: a TCP connect with the detector's timeout, whose result goes to the
 * detector's listener. The listener then stops the task or reschedules it after the detector's
 * interval.
 */
public class ReDetectTask extends TaskScheduler.Task {

    private final NetDetector detector;
    final XfrAddress address;
    private volatile boolean stopped;

    ReDetectTask(NetDetector detector, XfrAddress address) {
        this.detector = detector;
        this.address = address;
    }

    @Override
    protected long getDelay() {
        return detector.detectInterval;
    }

    /** Probes again, at once when now is true, else after the detector's interval. */
    public void reschedule(boolean now) {
        stopped = false;
        TaskScheduler.getInstance().schedule(this, now, false);
    }

    /** No more probes, and the result of one going on is dropped. */
    public void stop() {
        stopped = true;
        cancel();
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        DetectResult result;
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address.getHost(), address.getPort()),
                    (int) detector.detectTimeout);
            address.detectTime = System.currentTimeMillis() - start;
            result = DetectResult.SUCCESS;
        } catch (IOException e) {
            address.detectTime = -1;
            result = DetectResult.FAILED;
        } catch (Exception e) {
            address.detectTime = -1;
            result = DetectResult.EXCEPTION;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        Logger.log("sdk2.7_ReDetectTask|detect" + detector.getDescription(address) + result);
        if (!stopped) {
            detector.getListener().onDetectResult(result, address);
        }
    }
}
