package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.publish.PublishException;
import com.ibm.websphere.personalization.publish.PublishMessage;

/**
 * This class represents the result of a publish command.  This 
 * will always contain a $PublishMessage indicating the result.  
 * Current constants for the result are defined within this class:
 * <ul>
 * <li>SUCCESS</li>
 * <li>SERVLET_NOT_FOUND</li>
 * <li>UNABLE_TO_CONNECT</li>
 * <li>NOT_AUTHORIZED</li>
 * <li>HTTP_ERROR</li>
 * <li>UNKNOWN_ERROR</li>
 * </ul>
 * All other results will be descriptions of why the request failed.
 */
public class CommandResult {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
			+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** protected internal message */
	private PublishMessage _message = null;

	/**
	 * Protected creator taking in the String result.
	 * 
	 * @param result the $String result of the command
	 */
	protected CommandResult(String result) {
		this._message = new PublishMessage(result, null);
	}

    /**
     * Creates a new CommandResult with the specified $PublishMessage.
     * @param message the $PublishMessage indicating the result
     */
	public CommandResult(PublishMessage message) {
		this._message = message;
	}

	/**
	 * Creates a new CommandResult from the specified $PublishException.
	 */
	public CommandResult(PublishException exp) {
		this._message = exp.getPublishMessage();
	}

	/**
	 * Creates a CommandResult from the specified AbstractCommandStatus.
	 * @param status the $AbstractCommandStatus result of a command
	 */
	public CommandResult(AbstractCommandStatus status) {
        // The unlocalized identifier is used, so localization is left to the message holder.
        this._message = new PublishMessage(status.getStatusMessage(), status.getArguments(), status.getFailureException());
	}

    /**
     * Retrieves the message associated with the command result.
     * @return the $PublishMessage representing the command result
     */
	public PublishMessage getMessage() {
		return _message;
	}

	public String toString() {
		return "[CommandResult message=" + this._message + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Equality compares message text, so SERVLET_NOT_FOUND and UNABLE_TO_CONNECT, built from the
	 * same key, are equal; hashCode follows the same text.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof CommandResult) {
			CommandResult result = (CommandResult) obj;
			return _message.toString().equals(result.getMessage().toString());
		} else {
			return false;
		}
	}

	public int hashCode() {
		return _message.toString().hashCode();
	}

        /** Indicates that the command was successfully executed */
	public static final CommandResult SUCCESS = new CommandResult("success");
	/** Indicates that the servlet could not be contacted. */
	public static final CommandResult SERVLET_NOT_FOUND = new CommandResult(
		"publish.error.cannotConnect");  //$NON-NLS-1$
	/** Indicates that the command could not connect to the Remote servlet. */
	public static final CommandResult UNABLE_TO_CONNECT = new CommandResult(
		"publish.error.cannotConnect");  //$NON-NLS-1$
	/** Indicates that the user was not authorized. */
	public static final CommandResult NOT_AUTHORIZED = new CommandResult(
		"publish.error.cannotAuthenticate");  //$NON-NLS-1$
	/** Indicates that an I/O error occurred. */
	public static final CommandResult HTTP_ERROR = new CommandResult(
		"publish.error.communicationError");  //$NON-NLS-1$
    
    /** Indicates that an unknown error occurred. */
    public static final CommandResult UNKNOWN_ERROR = new CommandResult(
                "publish.error.unknown");  //$NON-NLS-1$
}
