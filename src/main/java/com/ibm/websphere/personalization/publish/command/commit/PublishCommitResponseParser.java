/*
 * Parses the XML reply of a publish commit into a PublishCommitStatus, using the state stack kept
 * by the base parser. A response element pushes the response state. A task element inside it
 * pushes the task state and records its state attribute as the request state, and argument
 * elements inside the task push the argument state. Character data is buffered per state, and each
 * closing task or argument tag turns the buffer into the status message or one argument before
 * popping. Any other element under the response is marked ignored and reported as a parse error.
 */
package com.ibm.websphere.personalization.publish.command.commit;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;
import com.ibm.websphere.personalization.publish.command.AbstractPublishResponseParser;
import com.ibm.websphere.personalization.publish.request.PublishRequestState;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;

import org.xml.sax.Attributes;

public class PublishCommitResponseParser extends AbstractPublishResponseParser {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " + "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Logger log = LogFactory.getLog(PublishCommitResponseParser.class);

	/** Element TASK */
	protected static final String TASK = "task";
	/** Attribute Status */
	protected static final String STATUS_ATTR = "state";

	/** RESPONSE state */
	protected static final int RESPONSE_STATE = 2;
	/** TASK state */
	protected static final int TASK_STATE = 3;
	/** ARGUMENT state */
	protected static final int ARGUMENT_STATE = 4;

	private PublishCommitStatus _status = null;

	/**
	 * Text collected directly inside the task element; created on the first characters and cleared
	 * when the task ends.
	 */
	private StringBuffer _sbfMessage = null;
	/**
	 * Text of the current argument element, cleared after each argument so the next one starts
	 * empty.
	 */
	private StringBuffer _sbfArgument = null;

	public PublishCommitResponseParser(XmlObjectFactory factory) {
		super(factory);
	}

	protected AbstractCommandStatus createStatus() {
		// Kept in a field so the element and text handlers can fill the same status while parsing.
		_status = new PublishCommitStatus();
		return _status;
	}

	protected void endElement(int state, String localName) {
		
		switch (state) {
			case RESPONSE_STATE :
				if ("response".equals(localName)) {
					stateStack.removeLast();
				}
				
			case TASK_STATE:
				if (TASK.equals(localName)) {
					// A task element with no text still gets an empty message instead of leaving
					// the message unset.
					if(_sbfMessage != null) {
						_status.setStatusMessage(_sbfMessage.toString());
						_sbfMessage.setLength(0);
					}
					else {
						_status.setStatusMessage("");
					}
					stateStack.removeLast();
				}
				break;
			case ARGUMENT_STATE:
				if ("argument".equals(localName)) {
					if(_sbfArgument != null) {
						// Arguments are added in document order, one per closing argument tag.
						_status.addArgument(_sbfArgument.toString());
						_sbfArgument.setLength(0);
					}
					else {
						_status.addArgument("");
					}
					stateStack.removeLast();
				}
				break;


		}
	}

	protected boolean handleInitialState(String localName, Attributes attributes) {
		boolean fHandled = true;
		// Only a response root element is accepted; for any other name false is returned.
		if ("response".equals(localName)) {
			stateStack.add(new Integer(RESPONSE_STATE));
		}
		else {
			fHandled = false;
		}
		return fHandled;
	}

	/**
	 * Reads the task state from a task element inside the response element.
	 * 
	 * @param qname
	 * @param attrs
	 */
	public void handleResponseState(String qname, Attributes attrs) {
		if (TASK.equals(qname)) {
			String statusCode = attrs.getValue(STATUS_ATTR);
			if(log.isDebugEnabled()) log.debug("handleResponseState", "found attribute", statusCode);
			
			// The attribute text becomes a PublishRequestState through valueOf. That is the
			// request state PublishCommitStatus.isSuccessful later checks.
			PublishRequestState requestState = PublishRequestState.valueOf(statusCode);
			_status.setRequestState(requestState);
			stateStack.add(new Integer(TASK_STATE));
		}
		else {
			// The ignored state is pushed so the unknown element's content is not treated as task
			// data. The element is then reported with its path, for example "response / foo".
			stateStack.add(new Integer(IGNORED_ELEMENT_STATE));

			internalError("parse.unknownElement", new Object[] { "response / " + qname });
		}
	}

	protected boolean startElement(int state, String localName, Attributes attrs) {
		boolean fHandled = true;
		switch (state) {

			case RESPONSE_STATE :
				handleResponseState(localName, attrs);
				break;
			case TASK_STATE:
				// Other children of the task push no state but are still reported as handled.
				if ("argument".equals(localName)) {
					stateStack.add(new Integer(ARGUMENT_STATE));
				}
				break;
			default:
				// States not owned here, such as the initial or ignored state, return false.
				fHandled = false;
		}
		return fHandled;
	}

	/**
	 * Receive notification of character data.
	 */
	public void characters(char ch[], int start, int length) {
		String text = new String(ch, start, length);
		// Text outside the task and argument states, for example whitespace between elements at
		// response level, is dropped. Text inside an argument goes only to the argument buffer,
		// not to the message.
		switch (getState()) {
			case TASK_STATE:
				if(_sbfMessage == null) {
					_sbfMessage = new StringBuffer();
				}
				_sbfMessage.append(text);
				break;
			case ARGUMENT_STATE:
				if(_sbfArgument == null) {
					_sbfArgument = new StringBuffer();
				}
				_sbfArgument.append(text);
				break;
		}
	}


}
