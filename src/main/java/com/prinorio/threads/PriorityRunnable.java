package com.prinorio.threads;

/** The priority base of background tasks: after decreaseBase() newly queued tasks outrank older ones. */
public class PriorityRunnable {
    private static int base = 0;

    public static synchronized void decreaseBase() {
        base--;
    }
}
