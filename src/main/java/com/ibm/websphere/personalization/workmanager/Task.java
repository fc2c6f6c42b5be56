package com.ibm.websphere.personalization.workmanager;

/**
 * A unit of work that runs on a thread of a {@link ThreadFactory}.
 */
public interface Task extends Runnable {

    /**
     * Asks the task to stop and release what it holds.
     */
    void release();
}
