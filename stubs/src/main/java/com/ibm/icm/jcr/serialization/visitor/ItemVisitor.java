/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr.serialization.visitor;

import javax.jcr.Node;
import javax.jcr.Property;
import javax.jcr.RepositoryException;

/** Sees each node and property of an export before it is written. */
public interface ItemVisitor {

    /** @throws VisitorException to leave the node and its subtree out */
    void visit(Node node) throws RepositoryException;

    /** May change the value of the property before it is written. */
    void visit(Property property) throws RepositoryException;
}
