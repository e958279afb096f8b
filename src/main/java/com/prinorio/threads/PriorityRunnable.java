package com.prinorio.threads;

/** A task with a priority; tasks made after decreaseBase() outrank the older ones. */
public abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private static int base = 0;
    private final int priority;

    public PriorityRunnable(int priority) {
        this.priority = priority - base;
    }

    public static synchronized void decreaseBase() {
        base--;
    }

    @Override
    public int compareTo(PriorityRunnable o) {
        return Integer.compare(o.priority, priority);
    }
}
