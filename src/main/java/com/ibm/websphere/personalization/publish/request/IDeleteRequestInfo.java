/*
 * Read-only view of a delete request: owner, task id, target path, workspace and its uuid,
 * repository, and start time. DeleteRequestInfoImpl implements it, and DeleteRequestStatusImpl
 * holds one as the request a status reports on.
 */
package com.ibm.websphere.personalization.publish.request;

import java.util.Calendar;

public interface IDeleteRequestInfo {
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * @return java.lang.String
	 */
	String getOwnerId();

	/**
	 * @return java.lang.String
	 */
	String getTaskId();

	/**
	 * @return java.lang.String
	 */
	String getTargetPath();

	/**
	 * @return java.lang.String
	 */
	String getTargetWorkspaceUuid();

	/**
	 * @return java.lang.String
	 */
	String getTargetWorkspace();

	/**
	 * @return java.lang.String
	 */
	String getTargetRepository();

	/**
	 * @return java.util.Calendar
	 */
	Calendar getDeleteStartTime();

}
