/*
 * A state-stack parser for the XML written by PublishStartResponse that fills a
 * PublishStartStatus. Each recognised element pushes a state onto stateStack, and its matching end
 * tag pops it. startElement, endElement and characters all act on the current top state. An accept
 * or reject element sets the accepted flag. Text directly inside reject becomes the status
 * message, and each argument child adds one argument.
 */
package com.ibm.websphere.personalization.publish.command.start;

import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;
import com.ibm.websphere.personalization.publish.command.AbstractPublishResponseParser;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;

import org.xml.sax.Attributes;

public class PublishStartResponseParser extends AbstractPublishResponseParser {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
			"by GSA ADP Schedule Contract with Example Corp.";
	protected static final String ACCEPT = "accept";
	protected static final String REJECT = "reject";
	protected static final int RESPONSE_STATE = 2;
	protected static final int ACCEPT_STATE = 3;
	protected static final int REJECT_STATE = 4;
	protected static final int ARGUMENT_STATE = 5;

	/**
	 * Set by createStatus; the element handlers dereference it, so it must exist before parsing
	 * reaches the response element.
	 */
	private PublishStartStatus _status = null;
	/**
	 * Both buffers are created on first text and reused, cleared with setLength(0) after each
	 * message or argument is stored.
	 */
	private StringBuffer _sbfMessage = null;
	private StringBuffer _sbfArgument = null;

	public PublishStartResponseParser(XmlObjectFactory factory) {
		super(factory);
	}
	protected AbstractCommandStatus createStatus() {
		_status = new PublishStartStatus();
		return _status;
	}
	/**
	 * Pops only when the end tag names the element of the current state; any other end tag leaves
	 * the stack as it is.
	 */
	protected void endElement(int state, String localName) {
		switch(state) {
		case RESPONSE_STATE:
			if("response".equals(localName)) {
				stateStack.removeLast();
			}
		case ACCEPT_STATE:
			if(ACCEPT.equals(localName)) {
				stateStack.removeLast();
			}
			break;
		// Trace for <reject>Bad<argument>x</argument></reject>: "Bad" goes to the message buffer,
		// "x" becomes an argument when argument ends, then this case sets the message to "Bad" and
		// pops.
		case REJECT_STATE:
			if(REJECT.equals(localName)) {
				if(_sbfMessage != null) {
					_status.setStatusMessage(_sbfMessage.toString());
					_sbfMessage.setLength(0);
				} else {
					// A reject with no text still gets an empty message rather than none.
					_status.setStatusMessage("");
				}
				stateStack.removeLast();
			}
			break;
		case ARGUMENT_STATE:
			if("argument".equals(localName)) {
				if(_sbfArgument != null) {
					_status.addArgument(_sbfArgument.toString());
					_sbfArgument.setLength(0);
				} else {
					_status.addArgument("");
				}
				stateStack.removeLast();
			}
			break;
		}
	}

	/**
	 * Only a response root is taken; returning false leaves any other root to the caller.
	 */
	protected boolean handleInitialState(String localName, Attributes attributes) {
		boolean fHandled = true;
		if("response".equals(localName)) {
			stateStack.add(new Integer(RESPONSE_STATE));
		} else {
			fHandled = false;
		}
		return fHandled;
	}

	/**
	 * Handles an element directly inside the response element.
	 */
	public void handleResponseState(String localName, Attributes attributes) {
		if(ACCEPT.equals(localName)) {
			stateStack.add(new Integer(ACCEPT_STATE));
			// A later accept or reject in the same response overwrites the flag set here.
			_status.setRequestAccepted(true);
		} else if(REJECT.equals(localName)) {
			stateStack.add(new Integer(REJECT_STATE));
			_status.setRequestAccepted(false);
		} else {
			// An unknown child is pushed as an ignored state and reported as parse.unknownElement
			// with the path "response / name".
			stateStack.add(new Integer(IGNORED_ELEMENT_STATE));
			internalError("parse.unknownElement", new Object[] { "response / " + localName });
		}
	}

	protected boolean startElement(
		int state,
		String localName,
		Attributes attributes) {
		boolean fHandled = true;
		switch(state) {
		case RESPONSE_STATE:
			handleResponseState(localName, attributes);
			break;
		case ACCEPT_STATE:
			// Children of accept are accepted but push no state.
			break;
		case REJECT_STATE:
			// Other children of reject push nothing, so their text stays in REJECT_STATE and joins
			// the message.
			if("argument".equals(localName)) {
				stateStack.add(new Integer(ARGUMENT_STATE));
			}
			break;
		default:
			// Unlisted states return false, leaving the element to the caller.
			fHandled = false;
			break;
		}
		return fHandled;
	}

	public void characters(char ch[], int start, int length)  {
		// Text may arrive in several chunks per element, so each chunk is appended to the buffer
		// for the current state.
		String str = new String(ch, start, length);
		switch(getState()) {
		case REJECT_STATE:
			if(_sbfMessage == null) {
				_sbfMessage = new StringBuffer();
			}
			_sbfMessage.append(str);
			break;
		case ARGUMENT_STATE:
			if(_sbfArgument == null) {
				_sbfArgument = new StringBuffer();
			}
			_sbfArgument.append(str);
			break;
		}
	}
}
