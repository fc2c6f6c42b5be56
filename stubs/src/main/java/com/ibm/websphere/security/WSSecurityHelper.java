/*
 * Stand-in for the application server's security helper. This program runs in a plain servlet
 * container without the application server's security, so server security is always off and the
 * user comes from the request.
 */
package com.ibm.websphere.security;

public class WSSecurityHelper {

    private WSSecurityHelper() {
    }

    /**
     * @return false: the application server's security is not there
     */
    public static boolean isServerSecurityEnabled() {
        // Always false here, unlike WebSphere, which reports whether server security is on.
        return false;
    }
}
