package com.ibm.websphere.personalization.servlet.command;

/**
 * Abstract base class used by commands dispatched from the root 
 * Personalization Servlet.  
 */
public abstract class AbstractServletCommand implements IServletCommand {

   /**
    * Adds no behaviour; implementors still supply execute themselves.
    */
   private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   
   
}
