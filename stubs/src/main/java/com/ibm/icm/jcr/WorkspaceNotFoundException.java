/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr;

import javax.jcr.RepositoryException;

public class WorkspaceNotFoundException extends RepositoryException {

    public WorkspaceNotFoundException(String workspaceName) {
        super("No workspace " + workspaceName);
    }
}
