package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.publish.PublishException;

/**
** This exception is thrown when the caller asks the Publish Manager
** to run a publish task with invalid information.
** 
 * 
 */
public class InvalidTaskException extends PublishException {

	/**
	 * This constant is private and only kept as a marker; it has no effect on behaviour.
	 */
	static final private String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";

	/**
	* Constructs an <tt>InvalidTaskException</tt> with no
	* reference to a nested exception and using the indicated message.
	*
	* @param msg the error message
	**/
	public InvalidTaskException(String msg) {
	    // Here the message is used as given rather than looked up as a key.
	    super(msg);
	}

	/**
	* Constructs an <tt>InvalidTaskException</tt> displaying the indicated
	* message, and parameterizing the message using the indicated parameter
	* list.
	*
	* @param msgKey the error message key
	* @param parms the error message parameters
	**/
	public InvalidTaskException(String msgKey, String[] parms) {
		// msgKey is a message key, and parms fill in its placeholders when the message is
		// formatted.
		super(msgKey, parms);
	}

	/**
	* Constructs an <tt>InvalidTaskException</tt> displaying the indicated
	* message, and parameterizing the message using the indicated parameter
	* list. The provided reference to a nested exception will also be available
	* off of this instance.
	*
	* @param msgKey the error message key
	* @param parms the error message parameters
	* @param nested the nested exception
	**/
	public InvalidTaskException(String msgKey, String[] parms, Throwable nested) {
		// Keeps the underlying failure, such as a RepositoryException, so the cause is not lost
		// when it is rethrown as InvalidTaskException.
		super(msgKey, parms, nested);
	}

}
