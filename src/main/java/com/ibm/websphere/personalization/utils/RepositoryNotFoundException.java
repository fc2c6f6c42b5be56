package com.ibm.websphere.personalization.utils;

import javax.jcr.RepositoryException;

/**
 * Thrown when the named repository does not exist.
 */
public class RepositoryNotFoundException extends RepositoryException {

    /**
     * @param repositoryName - The name of the repository
     * @param nested - The exception that hid the repository, or null
     */
    public RepositoryNotFoundException(String repositoryName, Throwable nested) {
        // The name goes in as given, so a null name reads "No repository null".
        super("No repository " + repositoryName, nested);
    }
}
