/*
 * Writes the XML body that tells the sending side whether a data transfer succeeded. On success it
 * emits a response element holding an empty info element, which PublishDataResponseParser maps to
 * a successful transfer. On error it wraps the error key and its arguments in an abort element,
 * which the parser maps to an aborted transfer with that key as the status message.
 */
package com.ibm.websphere.personalization.publish.command.data;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractPublishResponse;
import com.ibm.websphere.personalization.servlet.command.DisplayType;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

/**
 * 
 * Responds with a status message.
 */
public class PublishDataResponse extends AbstractPublishResponse {
    private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
    + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users "
    + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
    + "Schedule Contract with IBM Corp.";
    
    private static final Logger log =
        LogFactory.getLog(PublishDataResponse.class);
    

    public PublishDataResponse(HttpRequestContext ctx) {
        super(ctx, DisplayType.SHOW_XML);
    }
    
    protected void writeResponse() {
        // The content type is set on the servlet response, which has no effect once headers are
        // sent, so a late call fails here instead of writing XML under the wrong type.
        if (areHeadersCommitted()) {
            throw new IllegalStateException("Headers already committed");
        }
        getRequestContext().getResponse().setContentType("text/xml");
        
        getOutput().print("<response>");
        getOutput().print("<info/>");
        getOutput().println("</response>");
     }
    
    protected void writeError() {
        if (log.isEntryExitEnabled()) {
            log.entering(PublishDataResponse.class.getName(), "writeError");
        }

        if (areHeadersCommitted()) {
            throw new IllegalStateException("Headers already committed");
        }
        getRequestContext().getResponse().setContentType("text/xml");
        
        //Write the root node
        getOutput().print("<response>");
        //Error will abort publish
        getOutput().print("<abort>");
        //Write the error msg
        if (getError() != null ) {
            // The error key is written as the abort element's text. With no error set, abort holds
            // only the arguments and the parser records an empty message.
            getOutput().print(getError());
        }
        
        //Write the msg arguments
        writeArguments();    
        //End the abort
        getOutput().print("</abort>");
        //End the root element
        getOutput().print("</response>");
        
        if (log.isEntryExitEnabled()) {
            log.exiting(PublishDataResponse.class.getName(), "writeError");
        }
     }
}
