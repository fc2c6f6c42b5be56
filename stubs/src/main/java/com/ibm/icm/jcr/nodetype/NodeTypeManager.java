/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr.nodetype;

import javax.jcr.RepositoryException;
import javax.jcr.nodetype.PropertyDef;

public interface NodeTypeManager extends javax.jcr.nodetype.NodeTypeManager {

    PropertyDef findRelevantPropertyDef(String propertyName, int propertyType,
            javax.jcr.nodetype.NodeType nodeType) throws RepositoryException;
}
