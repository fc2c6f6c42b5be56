/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr;

import com.ibm.icm.jcr.serialization.visitor.ItemVisitor;

import java.io.OutputStream;

import javax.jcr.RepositoryException;

public interface Workspace extends javax.jcr.Workspace {

    /**
     * Writes the system view XML of the node at the path and, unless noRecurse, of its subtree.
     * The visitor, if any, sees each node and each property before it is written.
     */
    void exportSysView(String absPath, OutputStream out, boolean skipBinary, boolean noRecurse,
            boolean flag, ItemVisitor visitor) throws RepositoryException;
}
