/*
 * Read-only view of a delete request's progress: task id, start and finish times, the request
 * info, and its current state. The state is typed as PublishRequestState, which is what
 * DeleteRequestStatusImpl stores.
 */
package com.ibm.websphere.personalization.publish.request;

import java.util.Date;

public interface IDeleteRequestStatus {
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * @return java.lang.String
	 */
	String getTaskId();

	/**
	 * @return java.util.Date
	 */
	Date getStartTime();

	/**
	 * @return java.util.Date
	 */
	Date getFinishTime();

	/**
	 * @return com.ibm.websphere.personalization.publish.request.IDeleteRequestInfo
	 */
	IDeleteRequestInfo getRequestInfo();

	/**
	 * @return com.ibm.websphere.personalization.publish.request.PublishRequestState
	 */
	PublishRequestState getStatus();

}
