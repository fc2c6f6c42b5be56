package com.ibm.websphere.personalization.publish.task;

import java.util.Date;
import java.util.Locale;

/**
 * This is a read-only view of the status of a delete task.  It provides
 * accessor methods to obtain the current status of the task, but does
 * not provide methods to alter the status of the task.
 */
public interface IDeleteTaskStatus {
	/**
	 * Read-only view. The methods that change state are in IModifiableDeleteTaskStatus, which
	 * extends this interface, so one object can be handed out under either type.
	 */
	String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
/**
 * Gets the ID of the task that this object represents.
 * @return java.lang.String ID of the task for this status object.
 */
public String getTaskId();
/**
 * Return an object containing the information related to this delete task.
 * @return IDeleteTaskInfo
 */
public IDeleteTaskInfo getTaskInfo();
/**
 * Get the userinfo for the user who submitted this task for execution.
 * @return IUserInfo
 */
public IUserInfo getUserInfo();
	/**
 * Get the status of this delete task.
 * @return PublishTaskState
 */
public PublishTaskState getStatus();
/**
 * @return java.lang.String the status message for the given locale
 */
public String getStatusMessage(Locale requestLocale);
/**
 * Returns the finish date/time of this task.
 * @return java.util.Date
 */
public Date getFinishTime();
/**
 * Returns the start date/time of this task.
 * @return java.util.Date
 */
public Date getStartTime();
}
