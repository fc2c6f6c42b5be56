package com.ibm.websphere.personalization.workmanager;

/**
 * Runs one task on its own thread.
 */
public class ThreadAdapter {

    private final Thread _thread;

    ThreadAdapter(Task task, String name) {
        _thread = new Thread(task, name);
        // A daemon thread does not keep the JVM alive, so a running task ends with the JVM.
        _thread.setDaemon(true);
    }

    /**
     * Starts the task.
     * 
     * @throws ThreadAdapterException if the thread cannot be started
     */
    public void start() throws ThreadAdapterException {
        try {
            _thread.start();
        } catch (RuntimeException | OutOfMemoryError e) {
            throw new ThreadAdapterException("cannot start a thread", e);
        }
    }
}
