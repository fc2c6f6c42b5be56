package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.publish.PublishMessage;

import java.util.Date;

/**
 * <p>
 * IModifiablePublishTaskStatus represents the status of a publish task running
 * in the publishing component.
 *
 * This interface is used by components in the publishing system that need to modify
 * the status of a task.
 *
 * Instances of IModifiablePublishTaskStatus are read-only once they are terminated.
 * </p>
 *
 */
public interface IModifiablePublishTaskStatus extends IPublishTaskStatus
{
	/**
	 * Implementations inherit this constant; the terminal setters below are expected to be the
	 * final calls, since a terminated status is documented as read-only.
	 */
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
		"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
		"ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Allow the Publish Manager to set information about the publish request on the status.
	 * This method only needs to be called if the status was constructed without publish request
	 * information.
	 * 
	 * @param info the publish request information
	 * @throws IllegalStateException if the information is already set
	 */
	public void setTaskInfo(IPublishTaskInfo info)
		throws IllegalStateException;
		
	/**
	 * Set the publish task status to started.
	 * 
	 * @param time the start time of the publish task
	 * @param message the start message of the publish task
	 */
	public void taskStarted(java.util.Date time, PublishMessage message);
	
    /**
     * Set the publish task status to cancelled.
     * 
     * @param time the time that the publish task was cancelled
     * @param message the cancelled message of the publish task
     */
	public void taskCancelled(java.util.Date time, PublishMessage message);
    
    /**
     * Set the publish task status to failed.
     * 
     * @param time the time that the publish task failed
     * @param message the failed message of the publish task
     */
	public void taskFailed(java.util.Date time, PublishMessage message);
    
    /**
     * Set the publish task status to completed.
     * 
     * @param time the time that the publish task was completed
     * @param message the completion message of the publish task
     */
	public void taskCompleted(java.util.Date time, PublishMessage message);
    
    /**
     * Set the publish task status to a running state.
     * 
     * @param time the time that the publish task update was received
     * @param message the running message of the publish task
     */
	public void taskMessage(java.util.Date time, PublishMessage message);
}
