package com.ibm.websphere.personalization.workmanager;

/**
 * Creates the threads that run tasks. The tasks run on plain Java threads; the name of the work
 * manager is only recorded, as the name of the threads.
 */
public class ThreadFactory {

    private final String _workManagerName;

    /**
     * @param workManagerName the JNDI name of the work manager
     * @throws ThreadAdapterException if no thread can be had
     */
    public ThreadFactory(String workManagerName) throws ThreadAdapterException {
        // Nothing here throws, yet callers must still handle the declared exception.
        _workManagerName = workManagerName;
    }

    /**
     * @param task the task to run
     * @return the adapter that starts the task on a thread of its own
     */
    public ThreadAdapter createThreadAdapter(Task task) {
        // Every thread of this factory gets the same name, the work manager name.
        return new ThreadAdapter(task, _workManagerName);
    }
}
