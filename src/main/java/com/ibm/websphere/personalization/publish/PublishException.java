package com.ibm.websphere.personalization.publish;

import com.ibm.websphere.personalization.PersonalizationException;

/**
 * The common superclass for all publish exceptions
 */
public class PublishException extends PersonalizationException {
    private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software, 5724-E76 and 5724-E77, (C) Copyright Acme Software 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    /**
     * Constructor
     * 
     * @param errorKey
     *            - The error key
     */
    public PublishException(String errorKey) {
        super(errorKey);
    }

    /**
     * Constructor
     * 
     * @param errorKey
     *            - The error key
     * @param messageList
     *            - The list of message arguments
     */
    public PublishException(String errorKey, String[] messageList) {
        super(errorKey, messageList);
    }

    /**
     * Constructor
     * 
     * @param errorKey
     *            - The error key
     * @param messageList
     *            - The list of message arguments
     * @param nested
     *            - The nested exception
     */
    public PublishException(String errorKey, String[] messageList,
            Throwable nested) {
        // Passes the nested cause on to the superclass.
        super(errorKey, messageList, nested);

    }

    /**
     * Return a publish message comprising the error key and message arguments.
     * 
     * @return - A {@link PublishMessage} object
     */
    public PublishMessage getPublishMessage() {
        // Creates a new message on each call, carrying the nested exception of this one.
        return new PublishMessage(getErrorKey(), getMessageArgs(), getCause());
    }

}
