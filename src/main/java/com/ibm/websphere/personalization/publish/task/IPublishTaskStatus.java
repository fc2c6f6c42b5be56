package com.ibm.websphere.personalization.publish.task;

import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * IPublishTaskStatus represents the status of a publish task running in the
 * publishing component.
 * </p>
 * 
 */
public interface IPublishTaskStatus
{
	/**
	 * getFinishTime is set only by the terminal transitions, so it reads null while a task is
	 * still running. The status message is kept unformatted and is localized only when
	 * getStatusMessage is called.
	 */
	public static final String COPYRIGHT =
    	"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
    	"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
    	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
    	"ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Return a unique identifier for this task.
	 */
	public String getTaskId();

	/**
	 * Return the time that the publish task is started.
	 */
	public java.util.Date getStartTime();

    /**
     * Return the time that the publish task was completed, failed,
     * or canceled.
     */
	public java.util.Date getFinishTime();

	/**
	 * Return the information about this publish request that was used to
	 * start the publish task.
	 */
	public IPublishTaskInfo getTaskInfo();
    
    /**
     * Return information about the user that created this publish request.
     */
    public IUserInfo getUserInfo();

	/**
	 * Return the status for this task.
	 */
	public PublishTaskState getStatus();

	/**
	 * Return the status message for this task, represented as a human-readable
	 * error message.
	 * 
	 * @param locale the target locale for the message
	 * @return the localized status message for this task, if any
	 */
	public String getStatusMessage(java.util.Locale locale);
}
