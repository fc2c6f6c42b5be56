package com.ibm.websphere.personalization.servlet.command;

import com.ibm.websphere.personalization.PersonalizationException;

/**
 * Indicates that a command was not recognized
 */
public class CommandNotRecognizedException extends PersonalizationException {

   private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   
   /**
    * Default Constructor
    */
   public CommandNotRecognizedException() {
      // Thrown by the factory when a command name has no mapping or its class cannot be
      // instantiated.
      super();
   }

   /**
    * Constructor
    * @param message String description of the error
    */
   public CommandNotRecognizedException(String message) {
      // The factory passes the requested command name here, which may be null when no svCmd was
      // sent.
      super(message);
   }

   /**
    * Constructor
    * @param messageSymbol integer message key
    * @param messageInserts String value to
    * substitute in the message formed from the
    * key
    */
   public CommandNotRecognizedException(int messageSymbol,
                                   String messageInserts) {
      super(messageSymbol, messageInserts);
   }

   /**
    * Constructor
    * @param messageSymbol String key
    * @param messageInsert String values
    * @param t Throwable
    */
   public CommandNotRecognizedException(String messageSymbol,
                                   String[] messageInsert, Throwable t) {
      super(messageSymbol, messageInsert, t);
   }

   /**
    * Constructor
    * @param messageSymbol String key
    * @param t Throwable
    */
   public CommandNotRecognizedException(String messageSymbol,
                                   Throwable t) {
      // Keeps the cause attached alongside the message key.
      super(messageSymbol, t);
   }

   /**
    * Constructor
    * @param t Throwable
    */
   public CommandNotRecognizedException(Throwable t) {
      // Used by the factory to wrap an instantiation failure, so the cause shows why the class
      // could not be created.
      super(t);
   }

   /**
    * Constructor
    * @param i integer message key found in a resource bundle
    * @param messageSymbol String key
    * @param messageInsert String values
    */
   public CommandNotRecognizedException(int i, String messageSymbol,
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
   public CommandNotRecognizedException(String s, String[] messageInsert) {
      super(s, messageInsert);
   }

}
