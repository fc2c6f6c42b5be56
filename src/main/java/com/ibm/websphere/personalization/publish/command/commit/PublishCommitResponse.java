/*
 * Writes the XML reply for the commit command: a response element holding one task element whose
 * state attribute is the publish state. The state starts as failed and changes only through
 * setCommitState. Error output always reports target_failed and puts the error text and arguments
 * inside the task element.
 */
package com.ibm.websphere.personalization.publish.command.commit;

import com.ibm.websphere.personalization.publish.command.AbstractPublishResponse;
import com.ibm.websphere.personalization.publish.request.PublishRequestState;
import com.ibm.websphere.personalization.servlet.command.DisplayType;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

import java.io.PrintWriter;

public class PublishCommitResponse extends AbstractPublishResponse {

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " + "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Defaults to failed, so a response committed without a call to setCommitState reports
	 * failure.
	 */
	private PublishRequestState _publishState = PublishRequestState.TARGET_FAILED;
	
	public PublishCommitResponse(HttpRequestContext context) {
		super(context, DisplayType.SHOW_XML);
		
	}

	public void setCommitState(PublishRequestState publishState) {
		_publishState = publishState;
	}
	
	protected void writeResponse() {
		// Both writers set the content type, so they refuse to run once headers have gone out.
		if (areHeadersCommitted()) {
			throw new IllegalStateException("Headers already committed");
		}
		getRequestContext().getResponse().setContentType("text/xml");
		
		PrintWriter out = getOutput();
		out.print("<response>");
		
		out.print("<task state=\"");
		// Printed through the state's string form inside the self-closing task element.
		out.print(_publishState);
		out.print("\"/>");
		
		out.println("</response>");
	}
	
	
	protected void writeError() {
		if (areHeadersCommitted()) {
			throw new IllegalStateException("Headers already committed");
		}
		getRequestContext().getResponse().setContentType("text/xml");
		PrintWriter out = getOutput();
		out.print("<response><task state=\"");
		out.print("target_failed");
		out.print("\">");
		if(getError() != null) {
			out.print(getError());
		}
		// Arguments are written after the error text and before the closing task tag.
		writeArguments();
		out.print("</task></response>");
	}

	protected boolean errorOccurred() {
		// A state cleared by setCommitState(null) also counts as an error, on top of any error set
		// on the base response.
		return super.errorOccurred() || _publishState == null;
	}
	
}
