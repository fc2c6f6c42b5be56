/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr.query;

import javax.jcr.RepositoryException;

public interface QueryResult extends javax.jcr.query.QueryResult {

    javax.jcr.Node getNode() throws RepositoryException;
}
