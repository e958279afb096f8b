package com.prinorio.threads;

/** Ranks queued background tasks; nothing queues one here, so lowering the base on a tab change does nothing. */
public class PriorityRunnable {

    public static void decreaseBase() {
    }
}
