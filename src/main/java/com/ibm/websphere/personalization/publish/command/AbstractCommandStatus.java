package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.publish.PublishMessages;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Abstract definition of the status of a command. Subclasses decide whether the
 * command was successful; a failure carries a status message identifier, optional
 * arguments and the exception that caused it.
 */
public abstract class AbstractCommandStatus  {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, " +
                        "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
                        "US Government Users Restricted Rights - Use, duplication or disclosure " +
                        "restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** message describing the status of the command */
    private String _statusMessage = null;
    /** message arguments */
    private String[] _arguments = null;
    
    /** True if the result has failed */
    private boolean _fFailed = false;
    private Exception _fException = null;

    /**
     * Retrieves the command result based on the status message exiting the command.
     * @return command result
     */
    public CommandResult getCommandResult() {
		// A recorded failure overrides whatever the subclass reports, so a status that setFailure
		// has touched never yields SUCCESS.
		if (!_fFailed && isSuccessful()) {
			return CommandResult.SUCCESS;
		} else if ((getStatusMessage() != null) && (getStatusMessage().trim().length() > 0)) {
			// The non-blank status identifier, its arguments and the failure exception are carried
			// into the result; a blank identifier falls through to UNKNOWN_ERROR.
			return new CommandResult(this);
		} else {
			return CommandResult.UNKNOWN_ERROR;
		}
    }

    /**
     * Indicates whether or not the command was successful.
     * @return true if the command was successful, false otherwise
     */
    protected abstract boolean isSuccessful();

    /**
     * This method returns an opaque status message identifier. It is the status message without the contained
     * arguments.  To determine the status message contained with the AbstractCommandStatus, call 
     * <code>getStatusMessage(Locale)</code> for the appropriate locale.
     * @see AbstractCommandStatus#getStatusMessage(java.util.Locale)
     * @return String message identifier
     */
    protected String getStatusMessage() {
        return _statusMessage;
    }
    
    /**
     * Retrieves the localized status message for the specified locale.
     * @param locale requested locale
     * @return localized status message, or the identifier prefixed with '%' if no resource exists
     */
    public String getStatusMessage(Locale locale) {
        String message = "";        //$NON-NLS-1$
        PublishMessages bundle;
        // A null or blank identifier yields the empty string rather than a lookup.
        if ((_statusMessage != null) && _statusMessage.trim().length() > 0) {
            try {
                bundle = new PublishMessages(locale);
                message = bundle.getString(_statusMessage);
            } catch (MissingResourceException missingResource) {
                // The '%' prefix marks an identifier with no resource in the bundle, so the raw
                // key still shows instead of an exception reaching the caller.
                message = "%" + _statusMessage;   //$NON-NLS-1$
            }                
        }
        return message;
    }

    /**
     * Sets the status message of the command. 
     * This should be set to a key or identifier.
     */
    public void setStatusMessage(String statusMessage) {
        this._statusMessage = statusMessage;
    }

    /**
     * Returns the arguments added to the status message.
     * @return the $String[] of arguments
     */
    public String[] getArguments() {
        return _arguments;
    }

    /**
     * Adds an argument to the status message.
     * @param argument the $String to be added to the arguments.  
     */
    public void addArgument(String argument) {
        // The array is grown by one slot per call, so adding n arguments copies O(n squared)
        // elements; order of addition is the order kept.
        if (_arguments == null) {
            _arguments = new String[] { argument };
        } else {
            String[] newArguments = new String[_arguments.length + 1];
            System.arraycopy(_arguments, 0, newArguments, 0, _arguments.length);
            newArguments[_arguments.length] = argument;
            _arguments = newArguments;
        }
    }

    /**
     * Sets the status message from the received exception and signals that the publish
     * command has failed. 
     * Once called, the status is considered to be unsuccessful.
     * 
     * @param message the $String to pass to the user describing the error. This should
     * be an opaque (locale independent) message or identifier.
     * @param e the $Exception associated with the status failure.
     * @see AbstractCommandStatus#getFailureException()
     */
    public void setFailure(String message, Exception e) {
        this._statusMessage = message;
        // The flag is never cleared, so once a failure is set, later status messages cannot make
        // the command succeed.
        _fFailed = true;
        this._fException = e;
    }
    
    /**
     * Retrieves the $Exception associated with a failure.
     * @return $Exception associated with the failure or null if none has been set
     * @see AbstractCommandStatus#setFailure(String, Exception)
     */
    public Exception getFailureException() {
        return this._fException;
    }
    
    /**
     * This method acts as a convenience method to setting the status message  
     * and exception. This method sets the status message to be the passed in parameter and creates
     * a generic $Exception for the failure.  This should not be used if an actual
     * known exception for the status fault has occurred.
     * 
     * @param message the $String to pass to the user describing the error. This should
     * be an opaque (locale independent) message or identifier.
     * @see AbstractCommandStatus#getFailureException()
     */
    public void setFailure(String message) {
        // A placeholder exception is made so getFailureException never returns null after this
        // overload.
        setFailure(message, new Exception("unknown error has occurred"));        //$NON-NLS-1$
    }
    
    
    /**
     * Returns a String containing this AbstractCommandStatus's attributes. This
     * toString() method should be used only for debugging purposes.
     * 
     * @return debugging output.
     */
    public String toString() {
        // Only the identifier is printed; arguments and the exception are left out.
        StringBuffer buffer = new StringBuffer();

        buffer.append("[AbstractCommandStatus "); //$NON-NLS-1$
        buffer.append("statusMessage="); //$NON-NLS-1$
        buffer.append(_statusMessage);
        buffer.append("]"); //$NON-NLS-1$
        return buffer.toString();
    }
}
