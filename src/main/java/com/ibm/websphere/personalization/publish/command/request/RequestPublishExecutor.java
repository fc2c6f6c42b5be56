/*
 * Client side of the publish request: it sends a requestPublish command with the publish task
 * parameters to the publishing web application and reads back a RequestPublishStatus. The
 * constructor also hands the task parameters to setAuthentication when they are present. buildURL
 * places the command and task parameters in the query string, and writeRequest writes the task
 * parameters into the POST body. readResponse parses the XML reply and sets the command result.
 * getStatus later returns that status, or a failure status if none was parsed.
 */
package com.ibm.websphere.personalization.publish.command.request;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor;
import com.ibm.websphere.personalization.publish.command.CommandResult;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.task.PublishTaskInfoImpl;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Executor used to invoke a publish task.
 */
public class RequestPublishExecutor extends AbstractPublishExecutor {
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Software Co., "
			+ "5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Software Co. 2001, 2004 - "
			+ "All Rights reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Software Co.";

	static private final Logger log = LogFactory.getLog(RequestPublishExecutor.class);

	/**
	 * Set once by the constructor and read by buildURL and writeRequest.
	 */
	private RequestPublishParameters _params = null;
	private PublishTaskInfoImpl _publishTaskParams = null;
	/**
	 * Stays null until readResponse parses a reply that yields a status.
	 */
	private RequestPublishStatus _status = null;

	/**
	 * Constructor.
	 * 
	 * @param publishServerURL URL to the publishing web application.
	 * @param publishParams publish command parameters
	 * @param publishTaskParams initiate publish task parameters
	 */
	public RequestPublishExecutor(
		URL publishServerURL,
		RequestPublishParameters publishParams,
		PublishTaskInfoImpl publishTaskParams) {

		// The base class keeps the server URL, which buildURL reads back through getURL.
		super(publishServerURL);

		_params = publishParams;
		_publishTaskParams = publishTaskParams;

		// setAuthentication only receives the task parameters when they are non-null, so a null
		// argument leaves authentication unset by this constructor.
		if (publishTaskParams != null)
			setAuthentication(publishTaskParams);
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor#buildURL()
	 */
	protected URL buildURL()
		throws IOException, MalformedURLException, URISyntaxException {
		// Command parameters are appended before the task parameters into one buffer that becomes
		// the query string.
		StringBuffer buf = new StringBuffer();

		_params.writeToRequest(buf);
		_publishTaskParams.writeToRequest(buf);

		// The joined string is attached as the query of the configured server URL.
		return UrlUtil.buildUrlWithQuery(getURL(), buf.toString());
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor#readResponse(java.io.InputStream)
	 */
	protected void readResponse(InputStream response)
		throws PublishCommandException, IOException {

		if (log.isEntryExitEnabled())
			log.entering(RequestPublishExecutor.class.getName(), "readResponse", new Object[] { response });

		// A new factory and parser are made on each call, so no parse state carries over between
		// responses.
		XmlObjectFactory xmlFactory = new XmlObjectFactory();
		RequestPublishResponseParser parser = new RequestPublishResponseParser(xmlFactory);

		// The cast relies on the parser's createStatus producing a RequestPublishStatus. A null
		// result is handled by the check below.
		_status = (RequestPublishStatus) parser.getStatus(response);

		if (log.isDebugEnabled())
			log.debug("readResponse", "status", _status);

		// With no parsed status the result falls back to UNKNOWN_ERROR; otherwise the status
		// supplies its own command result.
		setResult((_status != null) ? _status.getCommandResult() : CommandResult.UNKNOWN_ERROR);

		if (log.isEntryExitEnabled())
			log.exiting(RequestPublishExecutor.class.getName(), "readResponse", _status);

	}

	/**
	 * Returns the parsed status, or a failure status if no response was read.
	 */
	public RequestPublishStatus getStatus() {
		// The failure status is created lazily and cached, so later calls return the same object
		// until readResponse replaces it.
		if (_status == null) {
			_status = new RequestPublishStatus();
			_status.setFailure("publish.error.unknown");
		}

		return _status;
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor#writeRequest(com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter)
	 */
	protected void writeRequest(HttpUrlConnectionWriter writer)
		throws PublishCommandException, IOException {
		// The task parameters, not the command parameters, form the POST body; the command name
		// travels in the URL.
		_publishTaskParams.writeToRequest(writer);
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor#getRequestType()
	 */
	protected String getRequestType() {
		// POST is used so that the body written by writeRequest is sent.
		return "POST";
	}
}
