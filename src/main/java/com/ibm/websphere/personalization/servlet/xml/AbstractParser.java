package com.ibm.websphere.personalization.servlet.xml;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Contains constants and utilities for parsers.
 */
public abstract class AbstractParser extends DefaultHandler
{   
  
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77,"
      + " (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights"
      + " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
  
  public static final String TRUE="true";
  public static final String FALSE="false";
  
  public static final String PLUGIN = "plugin";
  
  /* properties of the plugin */
  public static final String PLUGIN_ID = "id";
  public static final String PLUGIN_NAME = "name";
  public static final String PLUGIN_VENDOR = "vendor-name";
  public static final String PLUGIN_PROVIDER = "provider-name";
  public static final String PLUGIN_VERSION = "version";
  public static final String PLUGIN_CLASS = "class";
  
  
  /** used for reporting exceptions during XML parse */
  private XmlObjectFactory _factory;
  protected String  locationName=null;
  protected boolean compatibilityMode;
  
  
  /** Document locator for the parser. */
  protected Locator locator = null;
  
  /**
   * Creates a new <code>AbstractParser</code> instance with the specified factory.
   *
   * @param factory a <code>XmlObjectFactory</code> value.
   */
  public AbstractParser(XmlObjectFactory factory) 
  {
    _factory = factory;
  }

  //
  // Sax error handler interface
  //
    
  /**
   * Receive notification of a recoverable error.
   *
   * @param msg a <code>String</code> value
   * @param locator a <code>Locator</code> value
   */


  public void error (String msg, Locator locator)
  {       
    // Recoverable errors are recorded in the factory, which marks the parse failed, but parsing
    // carries on.
    logStatus(msg,locator);
  }
  
  /**
   * Receive notification of a recoverable error.
   *
   * @param except a <code>SAXParseException</code> value
   */

  public void error (SAXParseException except)
  {       
    logStatus(except);
  }
  
  /**
   * Receive notification of a unrecoverable parser error
   *
   * @param msg a <code>String</code> value
   * @param locator a <code>Locator</code> value
   * @exception SAXException if an error occurs
   */
  public void fatalError (String msg, Locator locator) throws SAXException
  {    
   
    // The exception is built before logging so it keeps the caller's locator position.
    SAXParseException err = new SAXParseException(msg,locator);

    logStatus(msg,locator);

    throw err;
  }

  /**
   * Receive notification of a unrecoverable parser error
   *
   * @param except a <code>SAXParseException</code> value
   * @exception SAXException if an error occurs
   */

  public void fatalError (SAXParseException except) throws SAXException 
  {    
     logStatus(except);

    // Rethrowing stops the SAX parse after the error is recorded.
    throw except;
  }

  private void logStatus(SAXParseException except)
  {    
    String msg = null;
    if(except!=null) msg=except.getMessage();
    // Uses the stored document locator, not the exception's, for the position.
    getObjectFactory().error(msg,null,except,locator);
  }

  private void logStatus(String msg, Locator locator)
  {          
    getObjectFactory().error(msg,null,null,locator);
  }

  /**
   * Returns a new SAX parser factory.
   */  
  protected SAXParserFactory acquireXMLParsing() 
  {    
     
      // A fresh factory on every call; releaseXMLParsing is the matching hook and does nothing
      // here.
      return SAXParserFactory.newInstance();
    
  }
  protected void releaseXMLParsing()
  {
   
  }
  

  /**
   * The name differs from SAX's ignorableWhitespace, so the parser never calls this method.
   */
  public void ignoreableWhitespace(char[] str,int start, int length)
  {
       
  }
  
  /**
   * In compatibility mode warnings are dropped entirely.
   */
  public void warning(String msg, Locator locator)
  {
    //provide a warning to the advisor but do not fail
    if (!compatibilityMode)
    {
      logStatus(msg,locator);    
    }
      
  }
  
  public void warning(SAXParseException except)
  {
    //provide a warning to the advisor but do not fail
    if (!compatibilityMode)
    {
      logStatus(except); 
    }
      
  }
  
  
  //
  // Sax document locator interface
  //
  /**
   * Obtain a location for the current parse
   *
   * @param locator a <code>Locator</code> value
   */
  public void setDocumentLocator(Locator locator) 
  {
    this.locator = locator;
    
  }

  protected void log(String s) 
  {    
  }

  /**
   * Reported as a warning, so it never marks the parse as failed.
   */
  protected void internalError(String msg, Object[] args) 
  {
    if (!compatibilityMode)
    {
      getObjectFactory().warn(msg,args,null,locator);      
    }
  }

  /**
   * Utility method to convert a list into an array of Strings
   * @param list the comma separated list to be handled
   * @return Array of Strings or null if none
   */
  protected static String[] getArrayFromList(String list) 
  {
        String[] array=null;
        // Blank or null input returns null rather than an empty array.
        if(list==null || list.trim().length() == 0) 
	{
	      return array;
        }
        Vector tmpList = new Vector();
        // Splits on commas only; entries are trimmed and empty ones dropped, e.g. " a, ,b" gives
        // {"a","b"}.
        StringTokenizer tok = new StringTokenizer(list,",");
        while(tok.hasMoreTokens()) 
        {
           String val = tok.nextToken().trim();
           if(val.length()!=0) 
             tmpList.addElement(val);
        }
        // An input made only of commas and spaces also returns null.
        if (tmpList.isEmpty())
	{
	  array=null;
	}
	else
	{
	  array = (String[])tmpList.toArray(new String[0]);
	}
        return array;
  }
  
  /**
   * Replaces every instance of find in source with substitute
   * @param source source string to be changed
   * @param find string to find
   * @param substitute string to use instead
   * @return modified string
   */
  protected static String replace(String source, String find, String substitute)
  {
    String result = source;
    int index;
    // An empty find string would match at every position; callers must pass a non-empty one.
    int findLength   = find.length();
    int replaceLength = substitute.length();

    index = result.indexOf(find);
    while (index != -1) 
    {
      result = result.substring(0,index) +
	            substitute +
	                result.substring(index+findLength);
      
      // Searching resumes after the substitute, so a substitute that contains find is not replaced
      // again.
      index = result.indexOf(find,index+replaceLength);
    }
    return result;
  }

  protected XmlObjectFactory getObjectFactory() {
	  return _factory;
  }

}
