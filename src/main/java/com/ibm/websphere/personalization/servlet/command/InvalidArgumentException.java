package com.ibm.websphere.personalization.servlet.command;

/**
 * Indicates that an invalid argument was passed into a command
 */
public class InvalidArgumentException extends InvalidCommandException {

   private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   
   /**
    * Default constructor
    */
   public InvalidArgumentException() {
      // Being a subclass of InvalidCommandException, the servlet answers this with a 500 "Invalid
      // command".
      super();
   }

   /**
    * Constructor
    * @param message String description of the error
    */
   public InvalidArgumentException(String message) {
      super(message);
   }

   /**
    * Constructor
    * @param messageSymbol String key from a resource bundle
    * @param inserts String array of values to
    * substitute in the message formed from the
    * key
    */
   public InvalidArgumentException(String messageSymbol, String[] inserts) {
      // The key is resolved by the superclass; the inserts fill placeholders in the resulting
      // message.
      super(messageSymbol, inserts);
   }

   /**
    * Constructor
    * @param messageSymbol String key
    * @param inserts String values
    * @param t Throwable
    */
   public InvalidArgumentException(String messageSymbol, String[] inserts,
                                   Throwable t) {
      // Keeps the original cause when an argument failed to parse.
      super(messageSymbol, inserts, t);
   }

   /**
    * Constructor
    * @param messageSymbol String key
    * @param t Throwable
    */
   public InvalidArgumentException(String messageSymbol,
                                   Throwable t) {
      super(messageSymbol, t);
   }

   /**
    * Constructor
    * @param t Throwable
    */
   public InvalidArgumentException(Throwable t) {
      // Wraps another failure as the cause.
      super(t);
   }

}
