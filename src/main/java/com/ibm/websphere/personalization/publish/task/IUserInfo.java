package com.ibm.websphere.personalization.publish.task;

/**
 * <p>
 * IUserInfo represents information that identifies the user making a publish
 * request.
 * </p>
 */
public interface IUserInfo
{
	/**
	 * Either getter may return null when the user is unknown, so callers must handle an anonymous
	 * user.
	 */
	public static final String COPYRIGHT =
    	"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
    	"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
    	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
    	"ADP Schedule Contract with Example Vendor Corp.";

    /**
     * Return the user name of the user making this publish request.
     * 
     * @return the user name or null if the user is unknown
     */
    public String getUserName();
    
    /**
     * Return a serialized form of an authentication token that identifies
     * user making this publish request.
     * 
     * @return the serialized form of an LTPA token or null if the user is
     * 		  unknown
     */
    public String getLtpaToken();
}
