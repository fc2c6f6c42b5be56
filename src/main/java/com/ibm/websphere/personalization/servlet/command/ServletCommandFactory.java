package com.ibm.websphere.personalization.servlet.command;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Factory class that returns IServletCommand implementations
 */
public class ServletCommandFactory {

   private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   private static final Logger log = LogFactory.getLog(ServletCommandFactory.class);
   
   /**
    * Map with key of command and value of Class.  The value Class of the Map must
    * implement the IServletCommand interface.
    */
   private Map _commandMap;
   
   /**
    * Constructor, loads the commands from an InputStream properties file. Commands must 
    * implement the IServletCommand interface.
    * 
    * @param in InputStream containing command properties information
    */
   public ServletCommandFactory(InputStream in) {
      
      Properties commandProperties = new Properties();
      
      //load information in from the input stream
      try {
         // A null stream just leaves the map empty, so every later lookup fails as not recognized.
         if (in != null) {
            commandProperties.load(in);
         }
      }
      catch (IOException e) {
         // A read failure is only logged, and any properties loaded before it are still
         // registered.
         log.debug("ServletCommandFactory", "Unable to load command.properties", e);
      }
      
      //populate the command hashtable
      Iterator it = null;
      String key = null;
      String value = null;
      Class cls = null;
      
      for (it = commandProperties.keySet().iterator(); it.hasNext(); ) {
         key = (String)it.next();
         value = commandProperties.getProperty(key);
         
         try {
            // Uses this class's loader; a missing class is skipped and logged, not fatal.
            cls = Class.forName(value);
            
            if (!IServletCommand.class.isAssignableFrom(cls))
               throw new ClassCastException("The command class " + value + " does not implement IServletCommand");
            
            // A key appearing twice in the properties keeps only the last value, since Properties
            // already holds one value per key.
            put(key, cls);
         }
         catch (ClassNotFoundException ex) {
            //don't throw an exception
            log.debug("ServletCommandFactory", "Unable to load command " + key, ex);
         }
      }
   }
   
   /**
    * Adds a command to the factory
    * 
    * @param command identifier for the command
    * @param cls Class that implements IServletCommand
    */
   protected void put(String command, Class cls) {
       if (_commandMap == null)
          _commandMap = new Hashtable();
      // Hashtable rejects null keys and values; keys from Properties are never null.
      _commandMap.put(command, cls);
   }
   
   
   /**
    * Returns a Class that implements IServletCommand.
    * 
    * @param command identifier for the command
    * @return Class that implements IServletCommand
    */
   protected Class get(String command) {
      Class cls = null;
      
      // Guards both a null name and a factory with no commands, returning null for either.
      if (command != null && _commandMap != null) {
         cls = (Class)_commandMap.get(command);
      }
      
      return cls;
   }
   
   /**
    * Create a IServletCommand given the command identifier.  
    * 
    * @param command identifier for the command
    * @return IServletCommand
    * @throws CommandNotRecognizedException
    */
   public IServletCommand createServletCommand(String command) throws CommandNotRecognizedException {
	   
	   if (log.isEntryExitEnabled()){
		   log.entering(ServletCommandFactory.class.getName(), "createServletCommand", new Object[]{command});
	   }
	   
	   IServletCommand frameworkCommand = null;
       Class cls = get(command);
       
       if (cls != null) {
          try {
             // A new instance is created on every call, so commands keep no state between
             // requests; a no-argument constructor is required.
             frameworkCommand = (IServletCommand)cls.newInstance();
          }
          catch (Exception e) {
             // Instantiation failures are reported as "not recognized", so the servlet shows the
             // plain page instead of a 500.
             throw new CommandNotRecognizedException(e);
          }
       }
       else {
          throw new CommandNotRecognizedException(command);
       }
       
       if (log.isEntryExitEnabled()){
    	   log.exiting(ServletCommandFactory.class.getName(), "createServletCommand", frameworkCommand);
    	}

       return frameworkCommand;
   }
   
}
