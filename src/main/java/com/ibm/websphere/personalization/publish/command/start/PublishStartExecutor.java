/*
 * Client-side counterpart that sends a publish-start command to a remote server over HTTP and
 * turns the XML reply into a command result. The base executor holds the target URL and receives
 * the result through setResult. buildURL puts the command name and the publish request fields into
 * the query. The request uses POST with an empty body, and readResponse parses the returned stream
 * with a fresh PublishStartResponseParser.
 */
package com.ibm.websphere.personalization.publish.command.start;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;
import com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor;
import com.ibm.websphere.personalization.publish.command.CommandResult;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.request.PublishRequestInfoImpl;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class PublishStartExecutor extends AbstractPublishExecutor {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, "
		+ "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
		+ "by GSA ADP Schedule Contract with Example Corp.";

	

	private static final Logger log = LogFactory.getLog(PublishStartExecutor.class);
	
	/**
	 * Must be non-null by the time buildURL runs, which dereferences it without a check.
	 */
	private PublishStartParameters _publishParams = null;

	/**
	 * Same requirement as the parameters field; it supplies the publish request fields of the
	 * query.
	 */
	private PublishRequestInfoImpl _publishRequestParams = null;

	public PublishStartExecutor(URL url, PublishStartParameters publishParams, PublishRequestInfoImpl publishRequestParams) {
		super(url);
		_publishParams = publishParams;
		_publishRequestParams = publishRequestParams;
	}

	/**
	 * Builds the request URL with the command and publish request parameters as query.
	 */
	protected URL buildURL() 
		throws IOException, MalformedURLException, URISyntaxException {
		// The command parameter is appended first, then the request fields, so the query order
		// follows these two calls.
		StringBuffer query = new StringBuffer();
		_publishParams.writeToRequest(query);
		_publishRequestParams.writeToRequest(query);
		return UrlUtil.buildUrlWithQuery(getURL(), query.toString());
	}

	protected String getRequestType() {
		// POST is used even though writeRequest sends nothing, because every value already travels
		// in the URL query.
		return "POST";
	}

	protected void writeRequest(HttpUrlConnectionWriter writer)
			throws PublishCommandException, IOException {
		// all parameters are sent in the URL query
	}

	protected void readResponse(InputStream is) throws PublishCommandException, IOException {
		if(log.isEntryExitEnabled()) {
			log.entering(PublishStartExecutor.class.getName(), 
						 "readResponse",
						 new Object[] { is });
		}
		// A new factory and parser per response means the parser's status and text buffers never
		// carry over from an earlier reply.
		XmlObjectFactory factory = new XmlObjectFactory();
		PublishStartResponseParser parser = new PublishStartResponseParser(factory);
		AbstractCommandStatus status = parser.getStatus(is);
		// A null status, for example when the reply has no recognised response element, falls back
		// to UNKNOWN_ERROR instead of leaving the result unset.
		setResult((status != null) ? status.getCommandResult() : CommandResult.UNKNOWN_ERROR);
		if(log.isEntryExitEnabled()) {
			log.exiting(PublishStartExecutor.class.getName(), "readResponse", status);
		}
	}
}
