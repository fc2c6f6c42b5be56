/*
 * Holds the mutable status of one publish request: task id, workspace name, request state, start
 * and finish times and the request info, each read and replaced through plain accessors. The state
 * begins at TARGET_NOT_PROCESSED and setStatus refuses null, so getStatus never returns null.
 */
package com.ibm.websphere.personalization.publish.request;

import java.util.Date;

public class PublishRequestStatusImpl implements IPublishRequestStatus {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private String _taskId = null;
	private String _workspaceName = null;
	private PublishRequestState _status = PublishRequestState.TARGET_NOT_PROCESSED;
	private Date _startTime = null;
	private Date _finishTime = null;
	private IPublishRequestInfo _info = null;

public PublishRequestStatusImpl() {
	super();
}
/**
 * Sets only the task id and request info; the state stays TARGET_NOT_PROCESSED and both times stay
 * unset until their setters are called.
 */
public PublishRequestStatusImpl(String taskId, IPublishRequestInfo info) {
	_taskId = taskId;
	_info = info;
}
public String getTaskId() {
	return _taskId;
}
public void setTaskId(String taskId) {
	_taskId = taskId;
}
public String getWorkspaceName() {
	return _workspaceName;
}
public void setWorkspaceName(String workspaceName) {
	_workspaceName = workspaceName;
}
public PublishRequestState getStatus() {
	return _status;
}
/**
 * @param state the new state; must not be null
 */
public void setStatus(PublishRequestState state) {
	// A null state throws IllegalStateException and keeps the current state.
	if ( state == null ) {
		throw new IllegalStateException("Must specify a state for this object");
	}
	_status = state;
}
/**
 * @return java.util.Date the start time, or the epoch if it has not been set
 */
public Date getStartTime() {
	// An unset start time reads as new Date(0), a new object on each call. getFinishTime has no
	// such default and returns null when unset.
	if ( _startTime == null ) {
		return new Date(0);
	}
	return _startTime;
}
public void setStartTime(Date date) {
	_startTime = date;
}
public IPublishRequestInfo getRequestInfo() {
	return _info;
}
public void setRequestInfo(IPublishRequestInfo info) {
	_info = info;
}
public Date getFinishTime() {
	return _finishTime;
}
public void setFinishTime(Date date) {
	_finishTime = date;
}
public String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append("[PublishRequestStatusImpl");
	buf.append(" taskId=");
	buf.append(_taskId);
	buf.append(" status=");
	buf.append(_status);
	buf.append(" startTime=");
	// Prints the raw field, so an unset start time shows as null here even though getStartTime
	// reports the epoch. The workspace name is not included in this text.
	buf.append(_startTime);
	buf.append(" finishTime=");
	buf.append(_finishTime);
	buf.append(" info=");
	buf.append(_info);
	buf.append("]");

	return buf.toString();
}
} // End of Class
