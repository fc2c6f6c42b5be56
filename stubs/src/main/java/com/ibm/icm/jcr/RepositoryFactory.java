/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr;

import com.ibm.icm.jcr.memory.MemoryRepository;

import javax.jcr.RepositoryException;

/** Hands out the repository: one in-memory repository per JVM. */
public class RepositoryFactory {

    private static final MemoryRepository s_repository = new MemoryRepository();

    private RepositoryFactory() {
    }

    public static Repository getRepository() throws RepositoryException {
        return s_repository;
    }
}
