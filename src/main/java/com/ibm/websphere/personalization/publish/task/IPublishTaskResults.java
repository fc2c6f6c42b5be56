package com.ibm.websphere.personalization.publish.task;

/**
 *  
 * <p>
 * IPublishTaskResults represents the results of processing data received
 * as part of a publish operation.
 * </p>
 * 
 * @see IPublishTaskStatus
 */
public interface IPublishTaskResults
{
	/**
	 * This interface declares no methods, so callers can only pass results along or test their
	 * type, unless an implementation adds methods of its own.
	 */
	public static final String COPYRIGHT =
    	"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
    	"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
    	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
    	"ADP Schedule Contract with Example Vendor Corp.";
}
