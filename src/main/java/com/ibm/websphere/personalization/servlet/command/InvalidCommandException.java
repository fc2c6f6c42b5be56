package com.ibm.websphere.personalization.servlet.command;

import com.ibm.websphere.personalization.PersonalizationException;

/**
 * Exception thrown when a command is invalid
 */
public class InvalidCommandException extends PersonalizationException {

   private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

   /**
    * Default constructor
    */
   public InvalidCommandException() {
      // Caught separately by the publish servlet, which responds with 500 "Invalid command".
      super();
   }

   /**
    * Constructor
    * @param message String description of the error
    */
   public InvalidCommandException(String message) {
      super(message);
   }

   /**
    * Constructor
    * @param messageSymbol String key
    * @param messageInsert String values
    * @param exception Throwable
    */
   public InvalidCommandException(String messageSymbol,
                                   String[] messageInsert, Throwable exception) {
      // Keeps the original cause together with the message key and inserts.
      super(messageSymbol, messageInsert, exception);
   }

   /**
    * Constructor
    * @param messageSymbol String key
    * @param exception Throwable
    */
   public InvalidCommandException(String messageSymbol,
                                   Throwable exception) {
      super(messageSymbol, exception);
   }

   /**
    * Constructor
    * @param exception Throwable
    */
   public InvalidCommandException(Throwable exception) {
      // Wraps another failure as the cause.
      super(exception);
   }

   /**
    * Constructor
    * @param s String key
    * @param messageInsert String values
    */
   public InvalidCommandException(String s, String[] messageInsert) {
      // The key is resolved by the superclass with the inserts substituted.
      super(s, messageInsert);
   }


}
