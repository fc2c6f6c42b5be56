/*
 * Stand-in for the application server's credential type (see WSSecurityHelper): only the member
 * that the publish code reads.
 */
package com.ibm.websphere.security.cred;

import javax.security.auth.login.CredentialExpiredException;

public interface WSCredential {

    /**
     * @return the unique security name of the user
     */
    String getUniqueSecurityName() throws CredentialExpiredException;
}
