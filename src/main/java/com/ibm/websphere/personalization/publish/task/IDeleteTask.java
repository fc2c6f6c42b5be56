package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.workmanager.Task;

/**
 * This interface represents a delete task whose status can be queried.
 */
public interface IDeleteTask extends Task {
	String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
/**
 * Only the read-only view is exposed, so callers cannot change the task's state through it.
 */
public IDeleteTaskStatus getStatus();
	
}
