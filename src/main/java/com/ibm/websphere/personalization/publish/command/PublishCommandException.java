/*
 * Exception type for publish commands that adds no state of its own. Each constructor passes its
 * message, optional string arguments and optional cause straight to the matching PublishException
 * constructor.
 */
package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.publish.PublishException;

public class PublishCommandException extends PublishException {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
        + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, "
        + "duplication or disclosure restricted by GSA ADP "
        + "Schedule Contract with IBM Corp.";
    
    public PublishCommandException(String message) {
        super(message);
    }
    
    public PublishCommandException(String message, String[] args) {
        super(message,args);
    }
    
    public PublishCommandException(String message, String[] args, Throwable ex) {
        super(message, args, ex);
    }
}
