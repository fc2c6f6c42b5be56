package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.publish.PublishMessage;

import java.util.Date;

/**
 * <p>
 * IModifiableExportTaskStatus represents the status of an export task running
 * in the publishing component.
 *
 * This interface is used by components in the publishing system that need to modify
 * the status of a task.
 *
 * Instances of IModifiableExportTaskStatus are read-only once they are terminated.
 * </p>
 *
 */
public interface IModifiableExportTaskStatus extends IExportTaskStatus
{
	/**
	 * Every implementation of this interface inherits this constant, so it is reachable through
	 * any IModifiableExportTaskStatus reference as well as through the interface itself.
	 */
	public static final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
		"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
		"ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Set the export task status to started.
	 * 
	 * @param time the start time of the export task
	 * @param message the start message of the export task
	 */
	public void taskStarted(java.util.Date time, PublishMessage message);
	
    /**
     * Set the export task status to cancelled.
     * 
     * @param time the time that the export task was cancelled
     * @param message the cancelled message of the export task
     */
	public void taskCancelled(java.util.Date time, PublishMessage message);
    
    /**
     * Set the export task status to failed.
     * 
     * @param time the time that the export task failed
     * @param message the failed message of the export task
     */
	public void taskFailed(java.util.Date time, PublishMessage message);
    
    /**
     * Set the export task status to completed.
     * 
     * @param time the time that the export task was completed
     * @param message the completion message of the export task
     */
	public void taskCompleted(java.util.Date time, PublishMessage message);
    
    /**
     * Set the export task status to a running state.
     * 
     * @param time the time that the export task update was received
     * @param message the running message of the export task
     */
	public void taskMessage(java.util.Date time, PublishMessage message);
}
