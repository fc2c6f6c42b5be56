/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr;

import javax.jcr.Credentials;

public interface Repository extends javax.jcr.Repository {

    /** @return the credentials of the repository itself */
    Credentials createSystemCredentials();

    DataStoreInfo getDataStoreInfo();
}
