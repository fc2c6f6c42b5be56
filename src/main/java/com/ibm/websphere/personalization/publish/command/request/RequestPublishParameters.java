package com.ibm.websphere.personalization.publish.command.request;

import com.ibm.websphere.personalization.servlet.command.AbstractCommandParameters;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;

import java.io.IOException;

import javax.servlet.ServletRequest;

/**
 * Parameters for a publish request command.
 */
public class RequestPublishParameters extends AbstractCommandParameters {
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Software Co., "
			+ "5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Software Co. 2001, 2004 - "
			+ "All Rights reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Software Co.";

	/**
	 * Blank constructor.
	 */
	public RequestPublishParameters() {
		super();
	}

	/**
	 * Constructor that builds a publish request instance.
	 * 
	 * @param request Servlet request.
	 * 
	 * @throws InvalidArgumentException When the request arguments are invalid.
	 */
	public RequestPublishParameters(ServletRequest request) throws InvalidArgumentException {
		super(request);
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.servlet.command.AbstractCommandParameters#writeToRequest(java.lang.StringBuffer)
	 */
	public void writeToRequest(StringBuffer requestBuf) throws IOException {
		// Identifies the server-side command; it must match the name the receiving servlet
		// dispatches on.
		UrlUtil.addParameter("svCmd", "requestPublish", requestBuf);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[RequestPublishParameters");

		buf.append("]");

		return buf.toString();
	}
}
