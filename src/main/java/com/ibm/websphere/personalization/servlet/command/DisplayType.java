package com.ibm.websphere.personalization.servlet.command;

/**
 * This class defines the type of display used for the response
 * of a command.
 */
public class DisplayType {

   private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   /**
    * Private, so the two constants below are the only instances; identity comparison between them
    * holds.
    */
   private DisplayType(String displayType) {
      super();
      
      _displayType = displayType;
   }
     
   
   private String _displayType = null;
   
   /**
    * returns the String type for the toString()
    */
   public String toString() {
      // This string is the value a request's "output" parameter must match exactly to select the
      // type.
      return _displayType;
   }
   
   
   /** 
    *   default response type
    */
   public static final DisplayType SHOW_XML = new DisplayType("xml");

   /** 
    *   publish HTML response type
    */
   public static final DisplayType SHOW_PUBLISH_HTML = new DisplayType("publishHtml");  

}
