/*
 * Configures a publish run used for migration: the constructor stores the connection settings and
 * fixes the delete mode to DELETE_EXISTING. The target path and import files are supplied later
 * through setFiles. Because setTargetUrl runs in the constructor, a malformed URL can fail
 * construction with a UsageException.
 */
package com.ibm.websphere.personalization.publish.cli;

import com.ibm.websphere.personalization.publish.task.DeleteMode;

public class MigrationSettings extends PublishSettings {
	
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public MigrationSettings(String userName, String password, String targetUrl,
						String targetWorkspace, String targetRepository, String targetPath) 
						throws UsageException {
		
		setUserName(userName);
		setPassword(password);
		setTargetUrl(targetUrl);
		setTargetWorkspace(targetWorkspace);
		setTargetRepository(targetRepository);
		setDeleteMode(DeleteMode.DELETE_EXISTING);
	}
	
	public void setFiles(String targetPath, String[] filenames) throws UsageException{
			
		setTargetPath(targetPath);
		setImportFilenames(filenames);
	
	}
}
