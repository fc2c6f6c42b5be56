package com.ibm.websphere.personalization.publish.command.data;

import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;

/**
 * Result of a data command. Success means the remote side took the data; an abort response
 * marks it failed.
 */
public class PublishDataStatus extends AbstractCommandStatus {

	/**
	 * Stays false until the parser sees an info element.
	 */
	private boolean _fTransferSuccessful = false;

	public PublishDataStatus() {
		super();
	}

	public void setTransferSuccessful() {
		_fTransferSuccessful = true;
	}

	public void setTransferAborted() {
		// Sets the flag back to false, so an abort after an info element still marks the transfer
		// failed.
		_fTransferSuccessful = false;
	}

	protected boolean isSuccessful() {
		// Success rests on the transfer flag alone.
		return _fTransferSuccessful;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[PublishDataStatus successful=");
		sb.append(_fTransferSuccessful);
		sb.append(" super="); sb.append(super.toString());
		sb.append("]");
		return sb.toString();
	}
}
