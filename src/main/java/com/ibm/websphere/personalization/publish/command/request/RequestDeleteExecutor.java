/*
 * Client side of the delete request: it sends a requestDelete command to the publishing web
 * application and turns the XML reply into a RequestPublishStatus. buildURL puts the command
 * parameters and the delete-task parameters into the query string of the server URL. writeRequest
 * writes the command parameters into the POST body. readResponse parses the reply with
 * RequestPublishResponseParser and reports a CommandResult to the base class. Afterwards getStatus
 * returns the parsed status, or a failure status when no status was parsed.
 */
package com.ibm.websphere.personalization.publish.command.request;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor;
import com.ibm.websphere.personalization.publish.command.CommandResult;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.request.DeleteRequestInfoImpl;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Executor used to invoke a delete task.
 */
public class RequestDeleteExecutor extends AbstractPublishExecutor {
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Software Co., "
			+ "5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Software Co. 2001, 2004 - "
			+ "All Rights reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Software Co.";

	static private final Logger log = LogFactory.getLog(RequestDeleteExecutor.class);

	/**
	 * Set once by the constructor; buildURL and writeRequest read both parameter objects.
	 */
	private RequestDeleteParameters _params = null;
	private DeleteRequestInfoImpl _deleteRequestParams = null;
	/**
	 * Stays null until readResponse parses a reply that yields a status.
	 */
	private RequestPublishStatus _status = null;

	/**
	 * Constructor.
	 * 
	 * @param publishServerURL URL to the publishing web application.
	 * @param deleteParams delete command parameters
	 * @param deleteRequestParams initiate delete task parameters
	 */
	public RequestDeleteExecutor(
		URL publishServerURL,
		RequestDeleteParameters deleteParams,
		DeleteRequestInfoImpl deleteRequestParams) {
		// The base class keeps the server URL; buildURL reads it back through getURL.
		super(publishServerURL);

		_params = deleteParams;
		_deleteRequestParams = deleteRequestParams;
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor#buildURL()
	 */
	protected URL buildURL()
		throws IOException, MalformedURLException, URISyntaxException {
		// Both parameter objects append into one buffer, with the command parameter
		// svCmd=requestDelete written ahead of the task parameters.
		StringBuffer buf = new StringBuffer();

		_params.writeToRequest(buf);
		_deleteRequestParams.writeToRequest(buf);

		// The joined string becomes the query of the configured server URL.
		return UrlUtil.buildUrlWithQuery(getURL(), buf.toString());
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor#readResponse(java.io.InputStream)
	 */
	protected void readResponse(InputStream response)
		throws PublishCommandException, IOException {

		if (log.isEntryExitEnabled())
			log.entering(RequestDeleteExecutor.class.getName(), "readResponse", new Object[] { response });

		// A new factory and parser are made on each call, so no parser state carries over between
		// responses.
		XmlObjectFactory xmlFactory = new XmlObjectFactory();
		RequestPublishResponseParser parser = new RequestPublishResponseParser(xmlFactory);

		// The cast relies on the parser's createStatus producing a RequestPublishStatus. A parse
		// that yields no status is handled by the null check below.
		_status = (RequestPublishStatus) parser.getStatus(response);

		if (log.isDebugEnabled())
			log.debug("readResponse", "status", _status);

		// With no parsed status the result falls back to UNKNOWN_ERROR; otherwise the status
		// supplies its own command result.
		setResult((_status != null) ? _status.getCommandResult() : CommandResult.UNKNOWN_ERROR);

		if (log.isEntryExitEnabled())
			log.exiting(RequestDeleteExecutor.class.getName(), "readResponse", _status);

	}

	/**
	 * Returns the parsed status, or a failure status if no response was read.
	 */
	public RequestPublishStatus getStatus() {
		// The failure status is created lazily and cached in _status, so repeated calls return the
		// same object.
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
		// Only the command parameters go into the body; the delete-task parameters travel in the
		// URL that buildURL produces.
		_params.writeToRequest(writer);
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor#getRequestType()
	 */
	protected String getRequestType() {
		// The request is sent as POST so that the body written by writeRequest is carried.
		return "POST";
	}
}
