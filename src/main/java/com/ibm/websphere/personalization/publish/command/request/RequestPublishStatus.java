package com.ibm.websphere.personalization.publish.command.request;

import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;

/**
 * Status of an attempt to initiate task.
 */
public class RequestPublishStatus extends AbstractCommandStatus {
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Software Co., "
			+ "5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Software Co. 2001, 2004 - "
			+ "All Rights reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Software Co.";

	/**
	 * False until the parser sees an accept element that has a non-blank taskId.
	 */
	private boolean _requestAccepted = false;
	private String _taskId = null;

public boolean isRequestAccepted() {
	return _requestAccepted;
}

public void setRequestAccepted(boolean b) {
	_requestAccepted = b;
}

/**
 * @return Returns the taskId.
 */
public String getTaskId() {
	return _taskId;
}

	/**
	 * @param taskId The taskId to set.
	 */
	public void setTaskId(String taskId) {
		_taskId = taskId;
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractCommandStatus#isSuccessful()
	 */
	protected boolean isSuccessful() {
		// Success depends only on acceptance, not on whether a task ID is present.
		return isRequestAccepted();
	}

	/**
	 * Returns a string representation of this object.
	 * 
	 * @return A string representation of this object.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("[RequestPublishStatus requestAccepted=");
		buf.append(_requestAccepted);

		buf.append(" taskId=");
		buf.append(_taskId);

		buf.append(" super=");
		buf.append(super.toString());

		buf.append("]");

		return buf.toString();
	}
}
