/*
 * Reads the XML status that the receiving side returns for a data transfer and turns it into a
 * PublishDataStatus. Parsing is driven by a stack of integer states shared with the superclass.
 * handleInitialState pushes the response state, startElement pushes a state for each recognised
 * child, endElement pops it, and characters appends text according to the state on top. An info
 * child marks the transfer successful. An abort child marks it aborted; its text becomes the
 * status message, and each argument child inside it adds one message argument to the status object
 * built by createStatus.
 */
package com.ibm.websphere.personalization.publish.command.data;

import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;
import com.ibm.websphere.personalization.publish.command.AbstractPublishResponseParser;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;

import org.xml.sax.Attributes;

/**
 * Parser for a status message.

 */
public class PublishDataResponseParser extends AbstractPublishResponseParser {
    private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
    + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users "
    + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
    + "Schedule Contract with IBM Corp.";
    
    // tags
    protected final static String ABORT = "abort"; // error
    protected final static String INFO = "info"; // success
    
    // states (others are defined by the superclass)
    protected final static int RESPONSE_STATE = 2;
    /**
     * These state numbers continue from the ones the superclass defines and must not collide with
     * them.
     */
    protected final static int ABORT_STATE = 3;
    protected final static int INFO_STATE = 4;
    protected final static int ARGUMENT_STATE = 5;
    
    // current status
    private PublishDataStatus _status = null;
    
    /**
     * The text buffers are created on the first character data and cleared when their element
     * ends, so one buffer is reused across successive argument elements.
     */
    private StringBuffer _sbfMessage = null;
    private StringBuffer _sbfArgument = null;
    
    public PublishDataResponseParser(XmlObjectFactory xmlFactory) {
        super(xmlFactory);
     }
    
    protected AbstractCommandStatus createStatus() {
        _status = new PublishDataStatus();
        return _status;
    }
    
    protected void endElement(int state, String name) {
        switch (state) {
        case RESPONSE_STATE:
            // if last element, our work is done
            if ("response".equals(name)) {
                stateStack.removeLast();
            }
        case ABORT_STATE:
            // SAX may deliver an element's text in several characters calls, so the message is
            // taken from the accumulated buffer only when abort closes. An abort with no text
            // gives an empty message.
            if (ABORT.equals(name)) {
                // abort has no attributes, just content
                if (_sbfMessage != null) {
                    _status.setStatusMessage(_sbfMessage.toString());
                    _sbfMessage.setLength(0);
                } else {
                    _status.setStatusMessage("");
                }
                stateStack.removeLast();
            }
            break;
        case INFO_STATE:
            // if last element, our work is done
            if (INFO.equals(name)) {
                stateStack.removeLast();
            }
            break;
        case ARGUMENT_STATE:
            // Each closing argument adds one entry, in document order. An empty argument element
            // still adds an empty string, which keeps argument positions intact.
            if ("argument".equals(name)) {
                if (_sbfArgument != null) {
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
    
    protected boolean handleInitialState(String name, Attributes atts) {
        boolean handled = true;
        if ("response".equals(name)) {
            stateStack.add(new Integer(RESPONSE_STATE));
        } else {
            handled = false;
        }
        
        return handled;
    }
    
    /**
     * This defaults the state to 0 if an invalid state is in the request.
     * 
     */
    public void handleResponseState(String name, Attributes atts) {
        
        if (ABORT.equals(name)) {
            stateStack.add(new Integer(ABORT_STATE));
            // The aborted or successful flag is set as soon as the opening tag is seen, before any
            // message text is read.
            _status.setTransferAborted();
        } else if (INFO.equals(name)){
            stateStack.add(new Integer(INFO_STATE));
            _status.setTransferSuccessful();
        } else {
            // unknown element; push the ignored state and report the error
            stateStack.add(new Integer(IGNORED_ELEMENT_STATE));
            // The ignored state gives the unknown element a stack entry of its own.
            internalError("parse.unknownElement", new Object[] {"response / " + name});
        }
    }
    
    /**
     * Returns false for states this parser does not handle.
     * 
     */
    protected boolean startElement(int state, String name, Attributes atts) {
        boolean handled = true;
        
        
        switch (state) {
        case RESPONSE_STATE:
            handleResponseState(name, atts);
            break;
        case ABORT_STATE:
            // Other elements inside abort push no state, so their text keeps being appended to the
            // abort message.
            if ("argument".equals(name)) {
                stateStack.add(new Integer(ARGUMENT_STATE));
            }
            break;
        // Info carries no content, so any child element is accepted without a state change.
        case INFO_STATE:
            break;
        default:
            handled = false;
            break;
        }
        
        return handled;
    }
    
    public void characters(char[] chars, int start, int length) {
        String text = new String(chars, start, length);
        
        // Text is collected only in the abort and argument states. Text in any other state, such
        // as whitespace between elements, is dropped.
        switch (getState()) {
        case ABORT_STATE:
            if(_sbfMessage == null) {
                _sbfMessage = new StringBuffer();
            }
            _sbfMessage.append(text);
            break;
        case ARGUMENT_STATE:
            if (_sbfArgument == null) {
                _sbfArgument = new StringBuffer();
            }
            _sbfArgument.append(text);
            break;
        }
    }
}
