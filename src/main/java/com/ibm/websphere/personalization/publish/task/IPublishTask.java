package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.workmanager.Task;

/**
 * <p>
 * IPublishTask performs the work to publish content according to the specified
 * parameters.
 * </p>
 * 
 */
public interface IPublishTask extends Task
{
	/**
	 * A task is run as a work manager Task, and getStatus is the only view of its progress that
	 * callers get while it runs on its own thread.
	 */
	public static final String COPYRIGHT =
    	"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
    	"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
    	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
    	"ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Returns the status object associated with this task.
	 */
	public IPublishTaskStatus getStatus();
}
