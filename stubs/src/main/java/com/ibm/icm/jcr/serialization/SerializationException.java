/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr.serialization;

import javax.jcr.RepositoryException;

public class SerializationException extends RepositoryException {

    public SerializationException(String message) {
        super(message);
    }
}
