package com.ibm.websphere.personalization.servlet.command;

/**
 * Interface that defines the method for committing a response.
 */
public interface ICommandResponse
{
	/**
	 * copyright notice
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
   /**
    * Commits the response
    */
   public void commit();

}
