/*
 * Abstract SAX handler that turns an XML message into an object by driving subclass callbacks
 * through a stack of parse states. parseMessage clears both stacks, configures a namespace-aware,
 * non-validating parser and feeds the stream to this handler. startDocument pushes INITIAL_STATE.
 * startElement routes the root element to handleInitialState and later elements to the
 * state-specific startElement, pushing IGNORED_ELEMENT_STATE for anything not handled. endElement
 * pops that marker or hands off to the subclass. The result is the last entry left in objectStack.
 */
package com.ibm.websphere.personalization.servlet.xml;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

public abstract class MessageParser extends AbstractParser
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77,"
      + " (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights"
      + " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
  
  private static final Logger log = LogFactory.getLog(MessageParser.class);
  
  /**
   * Holds Integer states, and the last entry is the current one; this class pushes only
   * INITIAL_STATE and IGNORED_ELEMENT_STATE and pops only the latter.
   */
  protected LinkedList stateStack = new LinkedList();
  /**
   * parseMessage returns the last entry, or null when the stack is empty.
   */
  protected LinkedList objectStack = new LinkedList();

  //Parse States
  protected static final int IGNORED_ELEMENT_STATE = 0;
  /**
   * Pushed by startDocument, so the root element arrives while this is the current state.
   */
  protected static final int INITIAL_STATE = 1;


  public MessageParser(XmlObjectFactory factory) {
    super(factory);
  }

  /**
   * Parses the given InputStream with the set initial state and returns the top of the objectStack at the end of parse
   */
  public synchronized Object parseMessage(InputStream inputStream) 
    throws SAXParseException, SAXNotSupportedException, 
	   SAXNotRecognizedException, SAXException, 
	   ParserConfigurationException, IOException
  
  {
    if (log.isEntryExitEnabled())
    {
      log.entering(MessageParser.class.getName(),"parseResponse",new Object[]{inputStream});
    }

    if(inputStream != null) 
    {
      //clear the stack when parseMessage is called..
      stateStack.clear();
      // Clearing both stacks first keeps states and objects from an earlier parse on this instance
      // out of the result.
      objectStack.clear();
		    
      InputSource is = new InputSource(inputStream);
      // Gives the input a system id, which the parser uses as the base for relative references and
      // reports in locators.
      is.setSystemId("objectResponse/pzn/publish");
      // acquireXMLParsing is protected and may be overridden; releaseXMLParsing is paired with it
      // in the finally block.
      SAXParserFactory spf = acquireXMLParsing();
      // The error is recorded and nothing is parsed.
      if(spf == null) 
      {
    	// Returns before the try, so releaseXMLParsing is not called on this path.
    	getObjectFactory().error("publish.error.misconfiguration",null,null,null);
    	return null;
      }
      try
      {
        spf.setNamespaceAware(true);
    	  	    	  
        // Interned element and attribute names can be compared with ==.
        spf.setFeature("http://xml.org/sax/features/string-interning", true);
        // do not resolve external entities of the incoming document
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // With validation off, the handlers receive no DTD validity errors, only well-formedness
        // errors.
        spf.setValidating(false);
    	  
        if (log.isDebugEnabled())
        {
          log.debug("parseResponse","beginning parse");
        }
        // This object is the handler, so its document, element and error callbacks run during this
        // call; a fatal error is rethrown out of it.
        spf.newSAXParser().parse(is, this); 
        if (log.isDebugEnabled())
        {
          log.debug("parseResponse","finished parse");
        }
      }
      finally
      {
        // Runs whether the parse succeeds or throws.
        releaseXMLParsing();
      }
    } 
    else
    {
  	  getObjectFactory().error("publish.error.unableToImport",null,null,null);
    }

    // For example, if the subclass leaves [a, root] on the stack, root is returned and a is
    // discarded by the next parse.
    Object returnedObject = (! objectStack.isEmpty() ? objectStack.removeLast() : null);

    if (log.isEntryExitEnabled())
    {
      log.exiting(MessageParser.class.getName(),"parseResponse",returnedObject);
    }

    return returnedObject;
  }

  public void characters(char[] str,int start, int length)
  {
  }

  public void startDocument() 
  {
    // getState reads this entry; on an empty stack getLast would throw NoSuchElementException.
    stateStack.add(new Integer(INITIAL_STATE));
  }

  public void endDocument() 
  {
  }

  public void startElement(String uri, String localName, String qname, Attributes atts) 
  {
    // A child of an ignored element arrives with state IGNORED_ELEMENT_STATE and goes to the
    // subclass startElement; if that returns false, another marker is pushed, so pushes and pops
    // stay balanced.
    int state = getState();

    if (state == INITIAL_STATE)
    {
      // When this returns false, the marker pushed below makes the matching endElement pop it
      // instead of calling the subclass.
      if (!handleInitialState(localName,atts))
      {
        // we don't understand this element, so ignore the start and end of it
        // -- assumes that there are no additional child elements
        stateStack.add(new Integer(IGNORED_ELEMENT_STATE));
        // internalError reports a warning only when compatibilityMode is false.
        internalError("parse.unknownTopElement", new Object[]{localName});
      }
    }
    else if (!startElement(state,localName,atts))
    {
      // we don't understand this element, so ignore the start and end of it
      // -- assumes that there are no additional child elements
      stateStack.add(new Integer(IGNORED_ELEMENT_STATE));
      internalError("parse.unknownElement", new Object[]{localName});
    }
  }

  public void endElement(String uri, String localName, String qname) 
  {
    int state = getState();
     
    if (state == IGNORED_ELEMENT_STATE)
    {
      // Pops the marker pushed for this element; the subclass endElement is not called for it.
      stateStack.removeLast();
    }
    else
    {
      // Popping any state the subclass pushed is left to its endElement.
      endElement(state,localName);
    }
  }

  protected int getState() 
  {	
    // Any entry that is not an Integer throws ClassCastException here.
    Integer i =(Integer)stateStack.getLast();
    return i.intValue();
  }

  /**
   * Returns true when the element was handled in the given state; false makes the caller push an
   * ignore marker and warn.
   */
  protected abstract boolean startElement(int state, String localName, Attributes atts);
  /**
   * Same contract, for the root element while INITIAL_STATE is current.
   */
  protected abstract boolean handleInitialState(String localName, Attributes atts);
  /**
   * Called for each closing tag whose current state is not IGNORED_ELEMENT_STATE, the root's
   * included.
   */
  protected abstract void endElement(int state, String localName);
}
