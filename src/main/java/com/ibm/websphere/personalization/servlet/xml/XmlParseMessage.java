package com.ibm.websphere.personalization.servlet.xml;

/**
 * Contains the message resource key and parameters for an XML parse message. The
 * parameter is optional; this will be null if not applicable and may also refer
 * to an array of objects.
 * <p>
 * Instances of this object are immutable.
 */

public class  XmlParseMessage
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private String _messageKey = null;
  private Object[] _parameters = null;
  private Exception _exception = null;
  /**
   * -1 means no position was known when the message was made.
   */
  private int _lineNumber = -1;
  private int _columnNumber = -1;

  public XmlParseMessage(String messageKey, Object[] parameters, Exception exce) 
  {
	_messageKey = messageKey;
	_parameters = parameters;
	_exception = exce;
  }

  public XmlParseMessage(String messageKey, Object[] parameters, Exception exce, int line, int col)
  {
	_messageKey = messageKey;
	_parameters = parameters;
	_exception = exce;
    _lineNumber = line;
    _columnNumber = col;
  }

  public String getMessageKey() 
  {
	return _messageKey;
  }
  
  public Object[] getParameters() 
  {
    // The array is returned as stored, so later changes to it show through.
    return _parameters;
  }

  public Exception getException() 
  {
	return _exception;
  }
  
  public int getLineNumber()
  {
    return _lineNumber;
  }

  public int getColumnNumber()
  {
    return _columnNumber;
  }
} //XmlParseMessage
