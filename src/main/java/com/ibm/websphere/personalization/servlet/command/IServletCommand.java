package com.ibm.websphere.personalization.servlet.command;

import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

/**
 * Interface for commands that are dispatched from the root 
 * publish servlet. Commands perform a defined task based on 
 * the request.  
 */
public interface IServletCommand
{
	/**
	 * copyright notice
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	
   /**
    * Executes the command
    * 
    * @param reqContext
    * @throws InvalidCommandException
    * @throws CommandExecutionException
    */
   public abstract void execute(HttpRequestContext reqContext) throws InvalidCommandException, CommandExecutionException;

}
