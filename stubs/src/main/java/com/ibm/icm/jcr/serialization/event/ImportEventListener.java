/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr.serialization.event;

/** Told of each node an import adds or replaces, or fails to. */
public interface ImportEventListener {

    /** @return true to skip the node and go on, false to fail the import */
    boolean importFailure(String uuid, String path, ImportEventType type, ImportEventResult result);

    void importSuccess(String uuid, String path, ImportEventType type, ImportEventResult result);
}
