/*
 * Stand-in for the application server's subject access. With its security off (see
 * WSSecurityHelper) no subject is ever logged in, so both answer null.
 */
package com.ibm.websphere.security.auth;

import com.ibm.websphere.security.WSSecurityException;

import javax.security.auth.Subject;

/**
 * Both always answer null here, unlike WebSphere, which returns the logged-in subjects.
 */
public class WSSubject {

    private WSSubject() {
    }

    /**
     * @return null: no subject runs the thread
     */
    public static Subject getRunAsSubject() throws WSSecurityException {
        return null;
    }

    /**
     * @return null: no subject called
     */
    public static Subject getCallerSubject() throws WSSecurityException {
        return null;
    }
}
