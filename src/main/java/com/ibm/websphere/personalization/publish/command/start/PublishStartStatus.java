/*
 * Outcome of parsing a publish-start reply: the base command status plus an accepted flag, which
 * the parser sets from the accept or reject element. isSuccessful reports that flag, so success
 * means the remote server accepted the publish. The flag stays false until an accept element is
 * seen.
 */
package com.ibm.websphere.personalization.publish.command.start;

import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;

public class PublishStartStatus extends AbstractCommandStatus {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
			"by GSA ADP Schedule Contract with Example Corp.";
	
	private boolean _fAccepted = false;

	public PublishStartStatus() {
		super();
	}
	public boolean isRequestAccepted() {
		return _fAccepted;
	}

	public void setRequestAccepted(boolean accept) {
		_fAccepted = accept;
	}
	
	protected boolean isSuccessful() {
		return isRequestAccepted();
	}
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[PublishStartStatus accepted=");
		sb.append(_fAccepted);
		sb.append(" super="); sb.append(super.toString());
		sb.append("]");
		return sb.toString();
	}
}
