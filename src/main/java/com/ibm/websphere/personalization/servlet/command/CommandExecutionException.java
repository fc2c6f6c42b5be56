package com.ibm.websphere.personalization.servlet.command;

import com.ibm.websphere.personalization.PersonalizationException;

/**
 * Exception encountered during the execution of a command.
 */
public class CommandExecutionException extends PersonalizationException {

   private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   /**
    * Default constructor
    */
   public CommandExecutionException() {
      // Caught by the publish servlet and mapped to a 500 response with the text "Command failed".
      super();
   }

   /**
    * Constructor
    * @param message String description of the error
    */
   public CommandExecutionException(String message) {
      super(message);
   }

   /**
    * Constructor
    * @param messageSymbol integer message key
    * @param messageInserts String value to
    * substitute in the message formed from the
    * key
    */
   public CommandExecutionException(int messageSymbol,
                                   String messageInserts) {
      // Takes a single insert string, unlike the array forms below.
      super(messageSymbol, messageInserts);
   }

   /**
    * Constructor
    * @param messageSymbol String key
    * @param messageInsert String values
    * @param t Throwable
    */
   public CommandExecutionException(String messageSymbol,
                                   String[] messageInsert, Throwable t) {
      // The cause t is passed on so it stays attached to this exception.
      super(messageSymbol, messageInsert, t);
   }

   /**
    * Constructor
    * @param messageSymbol String key
    * @param t Throwable
    */
   public CommandExecutionException(String messageSymbol,
                                   Throwable t) {
      super(messageSymbol, t);
   }

   /**
    * Constructor
    * @param t Throwable
    */
   public CommandExecutionException(Throwable t) {
      // Wraps another failure as the cause; the message comes from the superclass.
      super(t);
   }

   /**
    * Constructor
    * @param i integer message key found in a resource bundle
    * @param messageSymbol String key
    * @param messageInsert String values
    */
   public CommandExecutionException(int i, String messageSymbol,
                                   String[] messageInsert) {
      // Combines a numeric key with a string key and inserts; how the two interact is decided by
      // the superclass.
      super(i, messageSymbol, messageInsert);
   }

   /**
    * Constructor
    * @param s String key
    * @param messageInsert String values
    */
   public CommandExecutionException(String s, String[] messageInsert) {
      super(s, messageInsert);
   }

}
