package com.ibm.websphere.personalization.workmanager;

/**
 * Thrown when a thread for a task cannot be had.
 */
public class ThreadAdapterException extends Exception {

    public ThreadAdapterException(String message, Throwable nested) {
        // The cause is kept so the failure of Thread.start shows in the trace.
        super(message, nested);
    }
}
