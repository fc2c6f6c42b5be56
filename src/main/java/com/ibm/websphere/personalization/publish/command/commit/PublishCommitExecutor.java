/*
 * Sends a publish commit or rollback to a remote server over HTTP and turns the XML reply into a
 * command result. The overrides of AbstractPublishExecutor's hooks set the request type to POST
 * and write the parameters as request parameters. They leave the content type unset and read the
 * reply with a PublishCommitResponseParser.
 */
package com.ibm.websphere.personalization.publish.command.commit;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;
import com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor;
import com.ibm.websphere.personalization.publish.command.CommandResult;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PublishCommitExecutor extends AbstractPublishExecutor {
	 private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " + "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. "
				+ "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Logger log = LogFactory.getLog(PublishCommitExecutor.class);
	
	/**
	 * Supplied by the constructor and written into the request body by writeRequest, so it must be
	 * non-null before the request is sent.
	 */
	private PublishCommitParameters _publishParams = null;

    public PublishCommitExecutor(URL javaUrl, PublishCommitParameters parameters) {
        super(javaUrl);
        
        _publishParams = parameters;
    }
    
    protected void setContentType(HttpURLConnection connection) {
    	// Only logs; no content type is set on the connection here.
    	if(log.isDebugEnabled()) log.debug("setContentType", getClass()+ " type empty method " + getRequestType());
    }
    
    protected void readResponse(InputStream is) throws PublishCommandException, IOException {
		if (log.isEntryExitEnabled()) log.entering(PublishCommitExecutor.class.getName(), "readResponse", new Object[] { is } );
		
		XmlObjectFactory factory = new XmlObjectFactory();
		
		PublishCommitResponseParser parser = new PublishCommitResponseParser(factory);
		
		// The parser builds a status from the reply's task element. A null status is treated as an
		// unknown error, never as success.
		AbstractCommandStatus commandStatus = parser.getStatus(is);
		setResult(commandStatus != null ? commandStatus.getCommandResult() : CommandResult.UNKNOWN_ERROR);
		
		if (log.isEntryExitEnabled()) log.exiting(PublishCommitExecutor.class.getName(), "readResponse", new Boolean(isSuccessful()));
	}
    protected void writeRequest(HttpUrlConnectionWriter writer) throws PublishCommandException, IOException {
		// Writes svCmd, taskId and action. taskId and action use the same names that
		// PublishCommitParameters reads from a servlet request.
		_publishParams.writeToRequest(writer);
	}

    protected String getRequestType() {
    	return "POST";
    }
    
}
