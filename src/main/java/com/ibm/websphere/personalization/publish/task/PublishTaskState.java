package com.ibm.websphere.personalization.publish.task;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * Strongly typed enum of task states
 */
public class PublishTaskState implements Serializable {
    
    /**
     * @param stateString
     */
    private PublishTaskState(String stateString) {
        // The constructor is private, so only the constants below exist. That makes identity
        // comparison valid.
        this._state = stateString;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return this._state;
    }

    /**
     * @param state task state
     * @return task state corresponding to String
     */
    public static PublishTaskState valueOf(String state) {
        // Returns null for a null argument or for any string that matches no state name.
        return (null!=state?(PublishTaskState)s_stateMap.get(state):null);
    }

    /**
     * Task has not been run yet
     */
    public static final PublishTaskState SOURCE_NOT_STARTED = 
        new PublishTaskState("source_notStarted");
    
    /**
     * Normal (not yet completed) execution state
     */
    public static final PublishTaskState SOURCE_RUNNING = 
        new PublishTaskState("source_running");
    
    /**
     * Task has been cancelled by user or by ending context
     */
    public static final PublishTaskState SOURCE_CANCELLED = 
        new PublishTaskState("source_cancelled");
    
    /**
     * Task has completed successfully
     */
    public static final PublishTaskState SOURCE_COMPLETED =
        new PublishTaskState("source_finished");
    
    /**
     * Task is blocked by a global pause
     */
    public static final PublishTaskState SOURCE_PAUSED =
        new PublishTaskState("source_paused");
    
    /**
     * Task has failed
     */
    public static final PublishTaskState SOURCE_FAILED = 
        new PublishTaskState("source_failed");

    /**
     * Mapping from state name (toString) to task state instance
     */
    private static final Map s_stateMap = new Hashtable();

    static {
        // This block runs after the constants and the map are created, because static initializers
        // run in source order. If it ran before the map declaration, the map would still be null.
        s_stateMap.put(SOURCE_NOT_STARTED.toString(), SOURCE_NOT_STARTED);
        s_stateMap.put(SOURCE_RUNNING.toString(), SOURCE_RUNNING);
        s_stateMap.put(SOURCE_CANCELLED.toString(), SOURCE_CANCELLED);
        s_stateMap.put(SOURCE_COMPLETED.toString(), SOURCE_COMPLETED);
        s_stateMap.put(SOURCE_PAUSED.toString(), SOURCE_PAUSED);
        s_stateMap.put(SOURCE_FAILED.toString(), SOURCE_FAILED);
    }
    
    /**
     * string representation of state -- used in creating instances
     * during deserialization
     */
    private String _state = null;

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public final boolean equals(Object obj) {
        // Identity equality, made final so subclasses cannot change it. It works because
        // readResolve maps every deserialized copy back to the shared constant.
        return super.equals(obj);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode() {
        return super.hashCode();
    }
    
    /**
     * Convert from String to object form when deserializing
     * 
     * @return object instance of state
     */
    private Object readResolve() throws ObjectStreamException {
        // Returns the shared constant, which keeps identity equality across serialization. An
        // unknown state name resolves to null.
        return valueOf(this._state);
    }
}
