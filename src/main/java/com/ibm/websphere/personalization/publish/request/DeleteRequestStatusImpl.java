/*
 * Mutable status record for one delete request: its task id, current state, start and finish
 * times, and the IDeleteRequestInfo it concerns. The state uses PublishRequestState values, starts
 * at TARGET_NOT_PROCESSED, and setStatus refuses null, so getStatus never returns null. Readers
 * see it through IDeleteRequestStatus; the setters belong only to this class.
 */
package com.ibm.websphere.personalization.publish.request;

import java.util.Date;

public class DeleteRequestStatusImpl implements IDeleteRequestStatus {
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private String _taskId = null;

	/**
	 * Only setStatus assigns this after construction, and it rejects null, so the field always
	 * holds a state.
	 */
	private PublishRequestState _status = PublishRequestState.TARGET_NOT_PROCESSED;

	private Date _startTime = null;

	private Date _finishTime = null;

	private IDeleteRequestInfo _info = null;

	public DeleteRequestStatusImpl() {
	}

	/**
	 * The task id is stored as given and is not compared with info.getTaskId().
	 */
	public DeleteRequestStatusImpl(String taskId, IDeleteRequestInfo info) {
		_taskId = taskId;
		_info = info;
	}

	/**
	 * @return java.lang.String
	 */
	public String getTaskId() {
		return _taskId;
	}

	/**
	 * @param value java.lang.String
	 */
	public void setTaskId(String value) {
		_taskId = value;
	}

	/**
	 * @return com.ibm.websphere.personalization.publish.request.PublishRequestState
	 */
	public PublishRequestState getStatus() {
		return _status;
	}

	/**
	 * @param value
	 *            com.ibm.websphere.personalization.publish.request.PublishRequestState
	 */
	public void setStatus(PublishRequestState value) {
		if (value == null) {
			// Throwing before the assignment leaves the previous state in place.
			throw new IllegalStateException("Must specify a state for this object");
		}

		_status = value;
	}

	/**
	 * @return java.util.Date
	 */
	public Date getStartTime() {
		if (_startTime == null) {
			// Unset reads as a new Date(0) on each call, whereas getFinishTime returns null while
			// unset.
			return new Date(0);
		}
		return _startTime;
	}

	/**
	 * @param value java.util.Date
	 */
	public void setStartTime(Date value) {
		_startTime = value;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.request.IDeleteRequestStatus#getRequestInfo()
	 */
	public IDeleteRequestInfo getRequestInfo() {
		return _info;
	}

	/**
	 * @param request com.ibm.websphere.personalization.publish.request.IDeleteRequestInfo
	 */
	public void setRequestInfo(IDeleteRequestInfo request) {
		_info = request;
	}

	/**
	 * @return java.util.Date
	 */
	public Date getFinishTime() {
		return _finishTime;
	}

	/**
	 * @param value java.util.Date
	 */
	public void setFinishTime(Date value) {
		_finishTime = value;
	}

	/**
	 * Uses the raw fields, so an unset start time prints as null; the request info is printed
	 * through its own toString.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[ExportRequestStatusImpl");
		buf.append(" taskId=");
		buf.append(_taskId);
		buf.append(" status=");
		buf.append(_status);
		buf.append(" startTime=");
		buf.append(_startTime);
		buf.append(" finishTime=");
		buf.append(_finishTime);
		buf.append(" info=");
		buf.append(_info);
		buf.append("]");

		return buf.toString();
	}
}
