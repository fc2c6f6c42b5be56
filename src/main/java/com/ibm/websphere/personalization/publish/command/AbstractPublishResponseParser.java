package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.servlet.xml.MessageParser;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class parses the response of a publish command and builds the
 * status of the command from it.
 * 
 * @see com.ibm.websphere.personalization.publish.command.AbstractCommandStatus
 * @see MessageParser
 */
public abstract class AbstractPublishResponseParser extends MessageParser  {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
			+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** The local message logger */
	private static final Logger log = LogFactory.getLog(AbstractPublishResponseParser.class);

	/** when processing the message, the response was found */
	protected static final String RESPONSE = "response"; //$NON-NLS-1$
	/** when processing the message, the argument was found */
	protected static final String ARGUMENT = "argument"; //$NON-NLS-1$

	/**
	 * Creates a new response parser.
	 * 
	 * @param factory $XmlObjectFactory used in creating objects
	 */
	public AbstractPublishResponseParser(XmlObjectFactory factory) {
		super(factory);
	}
  
	/**
	 * Creates an instance of the status.
	 * @return AbstractCommandStatus instance of AbstractCommandStatus
	 */
	protected abstract AbstractCommandStatus createStatus();

	/**
	 * Parses the input stream and builds the Status of the command. Parse and
	 * read errors are recorded as a failure on the returned status.
	 * 
	 * @return $AbstractCommandStatus the status representing the data from the message
	 */
	public AbstractCommandStatus getStatus(InputStream stream) {
		// A status is always returned; parse and read errors set a failure on it instead of being
		// thrown.
		AbstractCommandStatus status = this.createStatus();
		try {
			parseMessage(stream);
		} catch (ParserConfigurationException parserExcep) {
			log.debug("getStatus", "parser configuration exception", parserExcep);
    		// Parser setup and SAX errors share the import error key; only I/O errors map to the
    		// communication error key.
    		status.setFailure("publish.error.unableToImport", parserExcep);  //$NON-NLS-1$
		} catch (SAXException saxEx) {
			log.debug("getStatus", "sax exception", saxEx);
			status.setFailure("publish.error.unableToImport", saxEx);  //$NON-NLS-1$
		} catch(IOException ioEx) {
			log.debug("getStatus", "io exception", ioEx);
			status.setFailure("publish.error.communicationError", ioEx);  //$NON-NLS-1$
		} 
		return status;
		
	}
}
