/*
 * Collects the warnings and errors reported during an XML parse as XmlParseMessage entries. Line
 * and column come from the locator or, when there is none, from a SAXParseException. Each list is
 * created on first use. Any call to error marks the parse as failed, which hasErrors reports;
 * warnings do not.
 */
package com.ibm.websphere.personalization.servlet.xml;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * Collects the warnings and errors reported during an XML parse.
 */
public class XmlObjectFactory
{
 
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
  private static final Logger log = LogFactory.getLog(XmlObjectFactory.class);

  
  /**
   * Each list stays null until the first call to warn or error respectively.
   */
  private List _allWarnings = null;
  private List _allErrors = null;

  /**
   * Set by error and not reset, so hasErrors stays true for later parses that use the same
   * factory.
   */
  private boolean _fFailedParse = false;

  public void warn(String msg,Object[] args,Exception e,Locator locator) 
  {
	if (_allWarnings == null) _allWarnings = new LinkedList();
	String key = msg;
	// The key falls back to the exception message and then to a fixed key, so the stored key is
	// never null.
	if (key == null && e != null)
	{
	  key = e.getMessage();
	}
	key = (key != null ? key : "response.parser.unknownWarning");

	if (locator != null)
	{
	  _allWarnings.add(new XmlParseMessage(key,args,e,locator.getLineNumber(),locator.getColumnNumber()));
	}
	else if (e instanceof SAXParseException)
	{
      _allWarnings.add(new XmlParseMessage(key,args,e,((SAXParseException)e).getLineNumber(),((SAXParseException)e).getColumnNumber()));
	}
	else
	{
      _allWarnings.add(new XmlParseMessage(key,args,e));
	}

    if (log.isDebugEnabled())
    {
      log.debug("warn","message key",msg);
      log.debug("warn","arguments",args);
      if (locator != null)
      {
        log.debug("warn","error at line, column",new Object[]{new Integer(locator.getColumnNumber()), new Integer(locator.getLineNumber())});
      }
    }
    if (e != null) log.debug("warn","encountered error during xml parse",e);
  }

  public void error(String msg,Object[] args,Exception e,Locator locator)
  {
	if (_allErrors == null) _allErrors = new LinkedList();
	String key = msg;
	if (key == null && e != null)
	{
	  key = e.getMessage();
	}
	key = (key != null ? key : "response.parser.unknownError");

	if (locator != null)
	{
	  _allErrors.add(new XmlParseMessage(key,args,e,locator.getLineNumber(),locator.getColumnNumber()));
	}
	else if (e instanceof SAXParseException)
	{
      // Without a locator, the position comes from the exception when it is a SAXParseException.
      _allErrors.add(new XmlParseMessage(key,args,e,((SAXParseException)e).getLineNumber(),((SAXParseException)e).getColumnNumber()));
	}
	else
	{
   	  _allErrors.add(new XmlParseMessage(key,args,e));
	}

    if (log.isDebugEnabled())
    {
      log.debug("error","message key",msg);
      log.debug("error","arguments",args);
      if (locator != null)
      {
        log.debug("error","error at line, column",new Object[]{new Integer(locator.getColumnNumber()), new Integer(locator.getLineNumber())});
      }
    }
    if (e != null) {
        // Unlike in warn, the exception is logged at error level here.
        log.error(XmlObjectFactory.class.getName(), "error", "encountered error during xml parse", e);
    }
    // Set on every call, even when no exception is given.
    _fFailedParse = true;
  }

  public boolean hasErrors() {
    return _fFailedParse;
  }
}
