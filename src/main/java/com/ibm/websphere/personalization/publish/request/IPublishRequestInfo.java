package com.ibm.websphere.personalization.publish.request;

import com.ibm.websphere.personalization.publish.task.DeleteMode;

import java.util.Calendar;

/**
 * <p>The publish request information object contains the data that a
 * publish initiator sends along with a publish request, and the
 * data that the publish target needs in order to participate in a
 * publish, as requested.</p>
 * 
 * <p>That encompasses resources by which the target can be found, and
 * the options that have been chosen for the publish request.</p>
 * 
 */
public interface IPublishRequestInfo {
	/** Copyright */
	public final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Return the user id for the initiator of this publish request.
	 */
	String getOwnerId();
	/**
	 * Return the id <strong>for</strong> this publish request.
	 */
	String getTaskId();
	/**
	 * The path on the target to which the repository path is mapped.
	 */
	String getTargetRepository();
	/**
	 * The path on the target to which the workspace is mapped.
	 */
	String getTargetWorkspace();
	
	/**
	 * The target host that will be responsible for accepting the
	 * publish.
	 */
	String getTargetHost();

	/**
	 * The target port that will be published to.
	 */
	String getTargetPort();

	/**
	 * The deletion mode that will be used by the target.
	 */
	DeleteMode getDeleteMode();

	/**
	 * The date/time of the publish request.
	 */
	Calendar getPublishStartTime();
}
