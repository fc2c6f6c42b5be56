package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.publish.PublishMessage;

import java.util.Date;

/**
 * This is a modifiable/updatable view of the status of a delete task.  It provides
 * accessor methods to obtain the current status of the task, and methods
 * to alter the status of the task.
 */
public interface IModifiableDeleteTaskStatus extends IDeleteTaskStatus {
	String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
/**
 * Sets the information for this task.
 * @param info IDeleteTaskInfo
 */
public void setTaskInfo(IDeleteTaskInfo info) throws IllegalStateException;
/**
 * Each Date records a different moment: the start time for taskStarted, the message time for
 * taskMessage, and the finish time for cancelled, failed and completed.
 */
public void taskStarted(Date startTime, PublishMessage message);
public void taskCancelled(Date finishTime, PublishMessage message);
public void taskFailed(Date finishTime, PublishMessage message);
public void taskCompleted(Date finishTime, PublishMessage message);
public void taskMessage(Date messageTime, PublishMessage message);
}
