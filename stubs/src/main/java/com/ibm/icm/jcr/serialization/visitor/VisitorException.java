/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr.serialization.visitor;

import javax.jcr.RepositoryException;

/** Thrown by a visitor to leave a node and its subtree out of an export. */
public class VisitorException extends RepositoryException {

    public VisitorException() {
        super();
    }
}
