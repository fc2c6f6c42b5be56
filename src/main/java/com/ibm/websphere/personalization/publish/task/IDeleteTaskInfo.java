package com.ibm.websphere.personalization.publish.task;

import java.net.URL;

/**
 * Read-only view of the information used during a delete task:
 * owner ID, target system information, etc.
 */
public interface IDeleteTaskInfo {
	String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
/**
 * These are the destination login, separate from getPassword, which belongs to the submitter.
 * DeleteTaskInfoImpl returns null for both when ru is absent or blank.
 */
public String getRemoteUser();	
public String getRemotePassword();
/**
 * Returns the name of the target workspace of this delete task.
 *
 * @return String - name of the target workspace
 */
public String getTargetWorkspace();	
/**
 * Returns the repository name of the repository
 * this delete task is deleting from
 *
 * @return String - repository name to delete
 */
public String getTargetRepository();	
/**
 * Return the relative path to the resource being deleted
 * @return java.lang.String Path of resource relative to the root
 */
public String  getTargetPath();
/**
 * @return java.lang.String The id of the owner of this request.
 */
public String getOwnerId();
/**
 * @return java.lang.String The name of the owner of this request.
 */
public String getOwnerName();
/**
 * Get the password of the person who submitted this job (or who should be
 * associated with this job.)
 *
 * @return Password of the person who submitted this job.
 */
public String getPassword();
/**
 * Get the URL of the publish servlet at the destination.
 *
 * @return URL - URL of the publish servlet at the destination
 */
public java.net.URL getTargetPublishServletUrl();
/**
 * Returns a boolean value indicating whether the supplied object is
 * exactly the same as this one.
 *
 * @return boolean - true if the supplied object is equivalent to this
 *                   one, otherwise false is returned.
 */
public boolean isEqual(IDeleteTaskInfo other);
}
