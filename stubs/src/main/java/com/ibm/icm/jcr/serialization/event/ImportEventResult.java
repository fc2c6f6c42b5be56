/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr.serialization.event;

/** A type-safe enumeration of the results of import events. */
public class ImportEventResult {

    private final String _name;

    private ImportEventResult(String name) {
        _name = name;
    }

    public String toString() {
        return _name;
    }

    public static final ImportEventResult SUCCESS = new ImportEventResult("success");

    public static final ImportEventResult ACCESS_DENIED = new ImportEventResult("access denied");

    public static final ImportEventResult ITEM_EXISTS_BY_PATH = new ImportEventResult("item exists by path");

    public static final ImportEventResult ITEM_EXISTS_BY_UUID = new ImportEventResult("item exists by uuid");

    public static final ImportEventResult NODE_TYPE_CONFLICT = new ImportEventResult("node type conflict");

    public static final ImportEventResult NO_SUCH_NODE_TYPE = new ImportEventResult("no such node type");

    public static final ImportEventResult UUID_CONFLICT = new ImportEventResult("uuid conflict");
}
