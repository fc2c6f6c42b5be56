/*
 * Stand-in for the portal's configuration service: only the name of the portal's LTPA cookie,
 * which the publish code reads from and writes to HTTP requests.
 */
package com.ibm.wps.services.config;

public class Config {

    /** The name of the cookie that carries the portal's LTPA token. */
    public static final String PORTAL_LTPA_TOKEN_NAME = "LtpaToken";

    private Config() {
    }
}
