/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr.serialization.event;

/** A type-safe enumeration of import events. */
public class ImportEventType {

    private final String _name;

    private ImportEventType(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }

    public static final ImportEventType IMPORT_ADD = new ImportEventType("add");

    public static final ImportEventType IMPORT_REPLACE = new ImportEventType("replace");
}
