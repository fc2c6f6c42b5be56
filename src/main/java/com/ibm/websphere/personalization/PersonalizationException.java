package com.ibm.websphere.personalization;

/**
 * The base of personalization exceptions: an error key of the message bundle, the arguments of
 * the message and an optional nested cause.
 */
public class PersonalizationException extends Exception {

    private String _errorKey = null;

    private Object[] _messageArgs = null;

    public PersonalizationException() {
        super();
    }

    public PersonalizationException(String errorKey) {
        super(errorKey);
        _errorKey = errorKey;
    }

    public PersonalizationException(String errorKey, String[] messageArgs) {
        // Goes through the one-argument constructor, so the error key is also the message of the
        // exception.
        this(errorKey);
        // The array passed in is kept as it is, so later changes to it show in the exception.
        _messageArgs = messageArgs;
    }

    public PersonalizationException(String errorKey, String[] messageArgs, Throwable nested) {
        // As with the other constructors, the error key is the message; the nested cause is kept
        // by the superclass.
        super(errorKey, nested);
        _errorKey = errorKey;
        _messageArgs = messageArgs;
    }

    public PersonalizationException(String errorKey, Throwable nested) {
        this(errorKey, null, nested);
    }

    public PersonalizationException(Throwable nested) {
        // The error key stays null, and Throwable takes the message from the cause's toString.
        super(nested);
    }

    /** The numeric message id is not used: the error key names the message. */
    public PersonalizationException(int messageId, String errorKey) {
        this(errorKey);
    }

    /** The numeric message id is not used: the error key names the message. */
    public PersonalizationException(int messageId, String errorKey, String[] messageArgs) {
        this(errorKey, messageArgs);
    }

    /**
     * @return the key of the message in the message bundle, or null
     */
    public String getErrorKey() {
        return _errorKey;
    }

    /**
     * @return the arguments of the message, or null
     */
    public Object[] getMessageArgs() {
        // Returns the kept array itself, so a caller's changes to it show in the exception.
        return _messageArgs;
    }
}
