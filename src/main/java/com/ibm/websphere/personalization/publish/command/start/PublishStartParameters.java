/*
 * Carries the single value this command adds, the command identifier, and writes it as
 * svCmd=publishStart. It can write onto an outgoing HTTP connection or append to a query string
 * buffer. It can be built empty on the client or from a servlet request, where the base class does
 * the reading.
 */
package com.ibm.websphere.personalization.publish.command.start;

import com.ibm.websphere.personalization.servlet.command.AbstractCommandParameters;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;

import java.io.IOException;

import javax.servlet.ServletRequest;

public class PublishStartParameters extends AbstractCommandParameters {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
			"by GSA ADP Schedule Contract with Example Corp.";
	
	public PublishStartParameters() {
		super();
	}
	public PublishStartParameters(ServletRequest request)
			throws InvalidArgumentException {
		super(request);
	}
	/**
	 * Connection form, for senders that write parameters into the request; PublishStartExecutor
	 * uses the buffer form instead.
	 */
	public void writeToRequest(HttpUrlConnectionWriter writer)
			throws IOException {
		writer.writeParameter("svCmd",
							  "publishStart");
	}
	
	/**
	 * Appends to the caller's buffer, so the call order decides where svCmd sits in the query.
	 */
	public void writeToRequest(StringBuffer uri)
		throws IOException {
		UrlUtil.addParameter("svCmd",
				  			 "publishStart",uri);
	}
	/**
	 * Prints no values because this class adds no fields of its own.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
			sb.append("[PublishStartParameters");
		sb.append("]");
		return sb.toString();
	}
}
