/*
 * Renders the server's reply to a publish-start command as XML: <response><accept/></response>
 * when accepted, otherwise a reject element holding the error text and the arguments.
 * writeResponse covers the normal path and writeError the error path. Both set text/xml first and
 * throw IllegalStateException once headers are committed, because the content type could no longer
 * be set.
 */
package com.ibm.websphere.personalization.publish.command.start;

import com.ibm.websphere.personalization.publish.command.AbstractPublishResponse;
import com.ibm.websphere.personalization.servlet.command.DisplayType;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

public class PublishStartResponse extends AbstractPublishResponse {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
			"by GSA ADP Schedule Contract with Example Corp.";
	/**
	 * Starts false, so a response that never receives setPublishAccepted(true) renders as reject.
	 */
	private boolean _fPublishAccepted = false;

	public PublishStartResponse(HttpRequestContext context) {
		super(context, DisplayType.SHOW_XML);
	}
	public void setPublishAccepted(boolean fPublishAccepted) {
		_fPublishAccepted = fPublishAccepted;
	}

	protected void writeResponse() {
		if(areHeadersCommitted()) {
			throw new IllegalStateException("Headers already committed");
		}
		getRequestContext().getResponse().setContentType("text/xml");
		getOutput().print("<response>");
		if(_fPublishAccepted) {
			getOutput().print("<accept/>");
		} else {
			getOutput().print("<reject>");
			// With no error set, as when the manager simply returns false, the reject element
			// holds only the arguments.
			if(getError() != null) {
				getOutput().print(getError());
			}
			writeArguments();
			getOutput().print("</reject>");
		}
		getOutput().println("</response>");
	}
	
	protected void writeError() {
		if(areHeadersCommitted()) {
			throw new IllegalStateException("Headers already committed");
		}
		getRequestContext().getResponse().setContentType("text/xml");
		// Ignores the accept flag and always writes reject.
		getOutput().print("<response><reject>");
		if(getError() != null) {
			getOutput().print(getError());
		}
		writeArguments();
		getOutput().print("</reject></response>");
	}
}
