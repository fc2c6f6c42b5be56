package com.ibm.websphere.personalization.publish.task;

import java.io.InputStream;

/**
 * <p>
 * IPublishData represents some data that has been requested to be published. 
 * </p>
 * 
 */
public interface IPublishData
{
	/**
	 * The stream returned by getInputStream is the payload for a single task, identified by
	 * getTaskId; getTargetPath may be null, so callers must check it before using it as a path.
	 */
	public static final String COPYRIGHT =
    	"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
    	"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
    	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
    	"ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Returns the stream of bytes that comprise this data.
	 */
	public InputStream getInputStream();
	
	/**
	 * Returns a unique identifier for the task handling this data.
	 */
	public String getTaskId();
    
    /**
     * Returns the target CM path in this data. 
     * May be null.
     */
    public String getTargetPath();
    
    /**
     * Returns the target CM path that this data was constrained by.
     */
    public String getTargetConstrainedPath();

}
