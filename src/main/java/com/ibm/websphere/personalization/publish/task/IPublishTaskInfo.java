package com.ibm.websphere.personalization.publish.task;

/**
 * <p>
 * IPublishTaskInfo provides information about a requested publish.
 * </p>
 * 
 */
public interface IPublishTaskInfo
{
	/**
	 * getRemotePassword returns a credential in clear text, so values from this interface should
	 * be kept out of log output and toString results. getSourcePaths is documented never to return
	 * null, though it may return an empty array.
	 */
	public static final String COPYRIGHT =
    	"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
    	"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
    	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
    	"ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Return the user name to use with the source repository to authenticate
	 * this publish task.
	 */
	public String getRemoteUser();
	
	/**
	 * Return the password to use with the source repository to authenticate
	 * this publish task.
	 */
	public String getRemotePassword();
	
	/**
	 * Returns the workspace identifier for the source workspace.
	 */
	public String getSourceWorkspace();
	
	/**
	 * Returns the URL of the source repository.
	 */
	public String getSourceRepository();
	
	/**
	 * Returns the path of the publish target definition in the PUBLISHROOT
	 * workspace.
	 */
	public String getPublishTargetPath();
	
	/**
	 * Returns the list of source paths that should be published.
	 * 
	 * @return the list of source paths as CM absolute paths (as strings).
	 * 	  The returned array may be empty but will not be null.
	 */
	public String[] getSourcePaths();
	
	/**
	 * Return the unique identifier of the user that made this request.
	 */
	public String getOwnerId();
	
	/**
	 * Return the human-readable name of the user that made this request.
	 */
	public String getOwnerName();
    
    /**
     * Determines whether this instance of IPublishTaskInfo represents
     * the same publish. 
     * 
     * @param info an instance of IPublishTaskInfo to compare with this instance
     * @return true if the method receiver appears to represent the same publish
     * 	  operation as the given parameter.
     */
    public boolean isEqual(IPublishTaskInfo info);
}
