/*
 * A SAX-driven state machine that reads the accept/reject XML written by RequestPublishResponse
 * into a RequestPublishStatus. The base parser keeps a stack of integer states, and
 * handleInitialState pushes RESPONSE_STATE when it meets the response element. startElement then
 * dispatches on the current state to push ACCEPT, REJECT, ARGUMENT or ignored states. endElement
 * pops a state when its matching tag closes. An accept element marks the request accepted and
 * records its taskId attribute, while a reject element marks it refused. characters collects the
 * reject text as the status message and each argument's text as an argument. Every handler writes
 * into the status made by createStatus, so that status must exist before any element is handled.
 */
package com.ibm.websphere.personalization.publish.command.request;

import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;
import com.ibm.websphere.personalization.publish.command.AbstractPublishResponseParser;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;

import org.xml.sax.Attributes;

/**
 * Response parser for an initiate publish task.
 */
public class RequestPublishResponseParser extends AbstractPublishResponseParser {
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Software Co., "
			+ "5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Software Co. 2001, 2004 - "
			+ "All Rights reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Software Co.";

	/**
	 * Constructor.
	 * 
	 * @param xmlFactory XML factory.
	 */
	public RequestPublishResponseParser(XmlObjectFactory xmlFactory) {
		// The base class keeps the XML factory for building the SAX parser.
		super(xmlFactory);
	}

	// Elements
	protected static final String ACCEPT = "accept";
	protected static final String REJECT = "reject";

	// States
	protected static final int RESPONSE_STATE = 2;
	/**
	 * These codes are pushed on stateStack and switched on below, so they must stay distinct from
	 * the base class's own states such as IGNORED_ELEMENT_STATE.
	 */
	protected static final int ACCEPT_STATE = 3;
	protected static final int REJECT_STATE = 4;
	protected static final int ARGUMENT_STATE = 5;

	/**
	 * This is the same object createStatus returns; every handler below writes into it.
	 */
	private RequestPublishStatus _status = null;

	/**
	 * Both buffers are created on the first text that needs them and cleared after each end tag
	 * consumes them.
	 */
	private StringBuffer _sbfMessage = null;
	private StringBuffer _sbfArgument = null;

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishResponseParser#createStatus()
	 */
	protected AbstractCommandStatus createStatus() {
		// A new status is made for each parse and kept so the handlers can fill it.
		_status = new RequestPublishStatus();
		return _status;
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishResponseParser#endElement(int, java.lang.String)
	 */
	protected void endElement(int state, String localName) {
		switch (state) {
			case RESPONSE_STATE :
				// A state is popped only when the closing tag has the expected name; an end tag
				// with any other name leaves the stack as it is.
				if ("response".equals(localName)) {
					stateStack.removeLast();
				}
			case ACCEPT_STATE :
				if (ACCEPT.equals(localName)) {
					stateStack.removeLast();
				}
				break;

			case REJECT_STATE :
				if (REJECT.equals(localName)) {
					// The message is the text gathered directly inside reject. For example,
					// <reject>publish.errorKey<argument>a</argument></reject> gives the message
					// publish.errorKey, because text inside argument goes to the argument buffer.
					// Any whitespace between tags does join the message.
					if (_sbfMessage != null) {
						_status.setStatusMessage(_sbfMessage.toString());
						// Clearing the buffer lets it be reused without carrying old text into a
						// later reject.
						_sbfMessage.setLength(0);
					} else {
						// A reject with no text still gets an empty message rather than none.
						_status.setStatusMessage("");
					}

					stateStack.removeLast();
				}
				break;

			case ARGUMENT_STATE :
				if ("argument".equals(localName)) {
					if (_sbfArgument != null) {
						// Arguments are added in document order, one for each closed argument
						// element.
						_status.addArgument(_sbfArgument.toString());
						_sbfArgument.setLength(0);
					} else {
						// An argument with no text is still recorded, as an empty string.
						_status.addArgument("");
					}

					stateStack.removeLast();
				}
				break;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishResponseParser#handleInitialState(java.lang.String, org.xml.sax.Attributes)
	 */
	protected boolean handleInitialState(String localName, Attributes attrs) {

		boolean handled = true;

		// Only response is accepted as the root; returning false for any other name leaves that
		// element to the base class.
		if ("response".equals(localName)) {
			stateStack.add(new Integer(RESPONSE_STATE));
		} else {
			handled = false;
		}

		return handled;
	}

	/**
	 * Reads the task ID from the accept element; a missing or blank ID
	 * marks the request as not accepted.
	 */
	protected void parseAcceptState(String localName, Attributes attrs) {
		// Scans every attribute for the one named taskId. If none is present, the ID stays null on
		// a fresh status.
		for (int i = 0; i < attrs.getLength(); i++) {
			if ("taskId".equals(attrs.getLocalName(i))) {
				_status.setTaskId(attrs.getValue(i));
			}
		}
		
		// This overrides the accepted flag set by handleResponseState. For example, <accept
		// taskId="  "/> leaves taskId null and requestAccepted false, so isSuccessful reports
		// failure.
		if((_status.getTaskId() == null) || (_status.getTaskId().trim().length() == 0) ) {
			_status.setTaskId(null);
			_status.setRequestAccepted(false);
		}
	}

	/**
	 * Handles an element nested in the response element.
	 */
	public void handleResponseState(String localName, Attributes attrs) {
		if (ACCEPT.equals(localName)) {
			// The flag is set before parseAcceptState runs, because that method may turn it back
			// to false.
			_status.setRequestAccepted(true);

			parseAcceptState(localName, attrs);
			
			// ACCEPT_STATE is pushed only after the attributes are read, so later child elements
			// and the closing tag are matched against it.
			stateStack.add(new Integer(ACCEPT_STATE));
		} else if (REJECT.equals(localName)) {
			_status.setRequestAccepted(false);
			// The reject text and arguments that follow are gathered while this state is on top of
			// the stack.
			stateStack.add(new Integer(REJECT_STATE));
		} else {
			// Pushing the ignored state keeps the state stack balanced with the matching end tag
			// even though the element is unknown.
			stateStack.add(new Integer(IGNORED_ELEMENT_STATE));
			// Reports the unknown element, with its path, through the base class's internalError.
			internalError("parse.unknownElement", new Object[] { "response / " + localName });
		}
	}

	/**
	 * Handles an element nested in the accept element.
	 */
	public void handleAcceptState(String localName, Attributes attrs) {

	}

	/**
	 * Handles an element nested in the reject element.
	 */
	public void handleRejectState(String localName, Attributes attrs) {

		if ("argument".equals(localName)) {
			// Text inside argument now goes to the argument buffer instead of the message buffer.
			stateStack.add(new Integer(ARGUMENT_STATE));
		} else {
			// The ignored state is pushed so the stack stays balanced with this unknown element's
			// end tag.
			stateStack.add(new Integer(IGNORED_ELEMENT_STATE));
			internalError("parse.unknownElement", new Object[] { "response / " + localName });
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishResponseParser#startElement(int, java.lang.String, org.xml.sax.Attributes)
	 */
	protected boolean startElement(int state, String localName, Attributes attrs) {
		boolean handled = true;

		// States not listed here, such as ARGUMENT_STATE or an ignored state, return false so that
		// the base class decides what to do.
		switch (state) {
			case RESPONSE_STATE :
				handleResponseState(localName, attrs);
				break;

			case ACCEPT_STATE :
				handleAcceptState(localName, attrs);
				break;

			case REJECT_STATE :
				handleRejectState(localName, attrs);
				break;

			default :
				handled = false;
				break;
		}

		return handled;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) {
		// Text is routed by the state on top of the stack; text in any other state, such as inside
		// accept, is dropped. SAX may split one text node across several calls, which is why the
		// text is appended to a buffer rather than assigned.
		String data = new String(ch, start, length);

		switch (getState()) {
			case REJECT_STATE :
				if (_sbfMessage == null)
					_sbfMessage = new StringBuffer();

				_sbfMessage.append(data);
				break;

			case ARGUMENT_STATE :
				if (_sbfArgument == null)
					_sbfArgument = new StringBuffer();

				_sbfArgument.append(data);
				break;
		}
	}

}
