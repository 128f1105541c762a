package com.igexin.push.detect;

import java.util.Comparator;

/**
 * Orders xfr addresses best first: those whose last probe answered, the fastest first, then the
 * rest; ties go to the higher priority (the rank of the previous detect).
 */
public class AddressComparator implements Comparator<XfrAddress> {

    public AddressComparator(AddressCoordinator coordinator) {
        // The order depends only on the addresses themselves.
    }

    @Override
    public int compare(XfrAddress a, XfrAddress b) {
        boolean aAnswered = a.detectTime >= 0;
        boolean bAnswered = b.detectTime >= 0;
        if (aAnswered != bAnswered) {
            return aAnswered ? -1 : 1;
        }
        if (aAnswered && a.detectTime != b.detectTime) {
            return Long.compare(a.detectTime, b.detectTime);
        }
        return Integer.compare(b.getPriority(), a.getPriority());
    }
}
