package com.ibm.websphere.personalization.publish;

import java.util.Locale;

/**
 * Holds a message key, its arguments and an optional nested exception.
 */
public class PublishMessage {
    private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software, 5724-E76 and 5724-E77, (C) Copyright Acme Software 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    private String _key = null;

    private Object[] _arguments = null;

    private Throwable _nestedException = null;

    /**
     * Constructor
     * 
     * @param key
     *            - The message key
     * @param arguments
     *            - The message arguments
     */
    public PublishMessage(String key, Object[] arguments) {
        this(key, arguments, null);
    }

    /**
     * Constructor
     * 
     * @param key
     *            - The message key
     * @param arguments
     *            - The message arguments
     * @param nested
     *            - The nested exception
     */
    public PublishMessage(String key, Object[] arguments, Throwable nested) {
        _key = key;
        _arguments = arguments;
        _nestedException = nested;
    }

    /**
     * Get the message for this key and locale.
     * 
     * @param locale
     *            - The current locale
     * 
     * @return - The message
     */
    public String getMessage(Locale locale) {
        // A new bundle is created for each call.
        PublishMessages bundle = new PublishMessages(locale);
        Object[] translatedArgs = null;
        if (_arguments != null) {
            translatedArgs = new Object[_arguments.length];
            for (int n = 0; n < translatedArgs.length; n++) {
                // A nested PublishMessage argument is translated recursively in the same locale
                // before formatting. A message that contains itself would recurse without end.
                if (_arguments[n] instanceof PublishMessage) {
                    translatedArgs[n] = ((PublishMessage) _arguments[n])
                            .getMessage(locale);
                } else {
                    translatedArgs[n] = _arguments[n];
                }
            }
        }
        // translatedArgs is null when there are no arguments.
        return bundle.getString(_key, translatedArgs);
    }

    /**
     * Get the exception associated with this message, if any.
     * 
     * @return - The exception
     */
    public Throwable getException() {
        return _nestedException;
    }

    /**
     * Return the untranslated message for use in debug messages
     * 
     * @param locale
     *            - The current locale
     * 
     * @return - A string representing the untranslated message
     */
    protected String debugMessage(Locale locale) {
        String message = _key + " [";
        if (_arguments != null) {
            if (_arguments.length > 0) {
                message += _arguments[0];
            }
            for (int n = 1; n < _arguments.length; n++) {
                message += "," + _arguments[n];
            }
        } else {
            message += "null";
        }
        message += "]";
        return message;
    }

    public String toString() {
        // Translates in the JVM default locale, so the text depends on the server's settings.
        return getMessage(Locale.getDefault());
    }

}
