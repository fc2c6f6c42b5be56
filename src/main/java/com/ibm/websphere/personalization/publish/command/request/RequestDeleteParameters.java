package com.ibm.websphere.personalization.publish.command.request;

import com.ibm.websphere.personalization.servlet.command.AbstractCommandParameters;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;

import java.io.IOException;

import javax.servlet.ServletRequest;

/**
 * Parameters for a delete request command.
 */
public class RequestDeleteParameters extends AbstractCommandParameters {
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
	public RequestDeleteParameters() {
		super();
	}

	/**
	 * Constructor that builds an delete request instance.
	 * 
	 * @param request Servlet request.
	 * 
	 * @throws InvalidArgumentException When the request arguments are invalid.
	 */
	public RequestDeleteParameters(ServletRequest request) throws InvalidArgumentException {
		super(request);
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.servlet.command.AbstractCommandParameters#writeToRequest(java.lang.StringBuffer)
	 */
	public void writeToRequest(StringBuffer requestBuf) throws IOException {
		// Only the command name is written; this class carries no other fields.
		UrlUtil.addParameter("svCmd", "requestDelete", requestBuf);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// The label reads RequestExportParameters even though this is the delete parameters class.
		buf.append("[RequestExportParameters");

		buf.append("]");

		return buf.toString();
	}
}
