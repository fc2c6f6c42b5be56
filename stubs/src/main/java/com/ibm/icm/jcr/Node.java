/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr;

import javax.jcr.RepositoryException;

public interface Node extends javax.jcr.Node {

    /**
     * @param uuid the uuid of the new node; null gives a new one
     * @param relPath the name of the new child, or the absolute path of the new node
     */
    javax.jcr.Node addNode(String uuid, String relPath, String nodeTypeName) throws RepositoryException;

    /** @return true if the node is in the saved state of its workspace */
    boolean isSaved();

    /** Removes the property or node at the path; the two flags are options that do not matter here. */
    void remove(String relPath, boolean flag1, boolean flag2) throws RepositoryException;

    void setProperty(String name, String value, int propertyType, boolean flag) throws RepositoryException;

    void setProperty(String name, String[] values, int propertyType, boolean flag) throws RepositoryException;
}
