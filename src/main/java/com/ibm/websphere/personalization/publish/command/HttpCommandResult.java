/*
 * Result for a failed HTTP request that wraps the status code as the sole argument of the
 * publish.error.httpError message; a 404 response becomes that key with Integer 404.
 */
package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.publish.PublishMessage;

public class HttpCommandResult extends CommandResult {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
        + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, "
        + "duplication or disclosure restricted by GSA ADP "
        + "Schedule Contract with IBM Corp.";
    
    private static final String DEFAULT_MESSAGE = "publish.error.httpError";
    
    public HttpCommandResult(int httpCode) {
        super(new PublishMessage(DEFAULT_MESSAGE, new Object[]{new Integer(httpCode)}));
    }
}
