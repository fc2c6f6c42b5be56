package com.ibm.websphere.personalization.publish.request;

import java.util.Date;

/**
 * <p>The publish status object reports on the target status of a particular
 * publish request.  It contains the original publish request information
 * object.</p>
 * 
 */
public interface IPublishRequestStatus {
	/** Copyright */
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The task id given for this publish.
	 */
	String getTaskId();

	/**
	 * The start time of the publish.
	 */
	Date getStartTime();

	/**
	 * The finish time of the publish.
	 */
	Date getFinishTime();

	/**
	 * The original publish request.
	 */
	IPublishRequestInfo getRequestInfo();

	/**
	 * The current state that the publish request is in.
	 */
	PublishRequestState getStatus();
	
	/** Returns the workspace name. */
	String getWorkspaceName();
}
