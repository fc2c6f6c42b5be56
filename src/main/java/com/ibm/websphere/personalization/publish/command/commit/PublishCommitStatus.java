/*
 * Holds the outcome parsed from a commit reply: the publish request state taken from the task
 * element, alongside the message and arguments kept by the base status. The command counts as
 * successful only when that state is committed or rolled back. Any other state, or none, is a
 * failure.
 */
package com.ibm.websphere.personalization.publish.command.commit;

import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;
import com.ibm.websphere.personalization.publish.request.PublishRequestState;

/**
 * Status of the publish commit command.
 */
public class PublishCommitStatus extends AbstractCommandStatus {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " + "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.";

	/** Publish request state */
	private PublishRequestState _requestState = null;

	public PublishCommitStatus() {
		super();
	}

	/**
	 * @return Returns the state.
	 */
	public PublishRequestState getRequestState() {
		return _requestState;
	}
	
	/**
	 * Set by the parser from the task element's state attribute; stays null when the reply has no
	 * task element.
	 */
	public void setRequestState(PublishRequestState requestState) {
		_requestState = requestState;
	}
	
	public String toString() {
		StringBuffer buff  = new StringBuffer();
		buff.append("[PublishCommitStatus");
		buff.append(" requestState=");
		buff.append(_requestState);
		buff.append(" super=");
		buff.append(super.toString());
		buff.append("]");
		return buff.toString();
	}

	protected boolean isSuccessful() {
		
		// Committed and rolled back are both success, since either finishes the task as asked. A
		// null state, as when no task element was parsed, compares unequal to both and gives
		// false.
		return   _requestState == PublishRequestState.TARGET_COMMITTED || _requestState == PublishRequestState.TARGET_ROLLEDBACK;
	}

}
