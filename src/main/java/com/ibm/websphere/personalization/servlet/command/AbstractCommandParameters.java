package com.ibm.websphere.personalization.servlet.command;

import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;

import java.io.IOException;

import javax.servlet.ServletRequest;

/**
 * Base class for command parameters. Command parameters classes can be derived from 
 * this class if additional parameters are desired in a request
 */
public abstract class AbstractCommandParameters {

   private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   
   /**
    * Default constructor
    */
   public AbstractCommandParameters() {
      // Leaves the display type null; getDisplayType returns null for parameters built this way.
      super();
   }

   /**
    * Constructor used by subclasses to find the type
    * 
    * @param request ServletRequest object to look for type param
    * @throws InvalidArgumentException, thrown if the request contains an invalid type
    */
   public AbstractCommandParameters(ServletRequest request) throws InvalidArgumentException {
      super();
      // Calls an overridable method from the constructor, so a subclass override runs before the
      // subclass's own fields are initialized.
      _type = findDisplayType(request);
   }

   /**
    * Adds parameter values to an HttpUrlConnectionWriter object
    * 
    * @param pc HttpUrlConnectionWriter object the parameter will be added to
    * @throws IOException
    */
   public void writeToRequest(HttpUrlConnectionWriter pc) throws IOException {
      // do nothing
   }
   
   /**
    * Writes parameter values to a StringBuffer
    * 
    * @param buf
    * @throws IOException
    */
   public void writeToRequest(StringBuffer buf) throws IOException {
      // do nothing
   }

   /**
    * Adds parameter values to the request headers of an HttpUrlConnectionWriter object
    * 
    * @param pc
    * @throws IOException
    */
   public void writeToRequestHeaders(HttpUrlConnectionWriter pc) throws IOException {
      // do nothing
   }
   
   /**
    * Searches in the request parameters for the display type. Subclasses can override 
    * this method to provide a default display type
    * 
    * @param request ServletRequest to search for the display type
    * @return DisplayType
    * @throws InvalidArgumentException
    */
   protected DisplayType findDisplayType(ServletRequest request) throws InvalidArgumentException {
      
      // The lookup is exact and case sensitive: only "publishHtml" selects HTML.
      String param = request.getParameter("output");
      
      if (DisplayType.SHOW_PUBLISH_HTML.toString().equals(param)) {
         return DisplayType.SHOW_PUBLISH_HTML;
      }
      else {
         // Any other value, including a missing parameter, falls back to XML, so this base version
         // never throws InvalidArgumentException.
         return DisplayType.SHOW_XML;
      }
   }
   
   /**
    * @return display type
    */
   public DisplayType getDisplayType() {
      return _type;
   }

   /**
    * Set once in the constructor and never changed afterward.
    */
   private DisplayType _type = null;

}
