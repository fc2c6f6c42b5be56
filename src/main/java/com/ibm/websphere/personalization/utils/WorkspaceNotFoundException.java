package com.ibm.websphere.personalization.utils;

import javax.jcr.RepositoryException;

/**
 * Thrown when the named workspace does not exist.
 */
public class WorkspaceNotFoundException extends RepositoryException {

    /**
     * @param workspaceName - The name of the workspace
     * @param nested - The repository's exception
     */
    public WorkspaceNotFoundException(String workspaceName, Throwable nested) {
        // The name goes in as given, so a null name reads "No workspace null".
        super("No workspace " + workspaceName, nested);
    }
}
