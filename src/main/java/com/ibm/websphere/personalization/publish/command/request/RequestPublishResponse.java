package com.ibm.websphere.personalization.publish.command.request;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractPublishResponse;
import com.ibm.websphere.personalization.servlet.command.DisplayType;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

/**
 * Response to a task initiation request.
 * 
 * <p>
 * An example of a successful initiation response follows:
 * </p>
 * 
 * <code><pre>
 * 	<response>
 * 		<accept taskId="taskId" />
 * 	</response>
 * </pre></code>
 * 
 * <p>
 * An example of an unsuccessful initiation response follows:
 * </p>
 * 
 * <code><pre>
 * 	<response>
 * 		<reject>publish.errorKey
 * 			<argument>arg1</argument>
 * 			<argument>arg2</argument>
 * 		</reject>
 * 	</response>
 * </pre></code>
 */

public class RequestPublishResponse extends AbstractPublishResponse {
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Software Co., "
			+ "5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Software Co. 2001, 2004 - "
			+ "All Rights reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Software Co.";

	static private final Logger log = LogFactory.getLog(RequestPublishResponse.class);

	/**
	 * Stays null until setTaskId is called; a null or blank value makes errorOccurred report
	 * failure.
	 */
	private String _taskId = null;

	// Possible error message keys

	public static final String REJECT_MESSAGE_UNKNOWN = "publish.error.unknown";

	/**
	 * Constructor.
	 * 
	 * @param requestContext Current request context.
	 */
	public RequestPublishResponse(HttpRequestContext requestContext) {
		super(requestContext, DisplayType.SHOW_XML);
	}

	/**
	 * Sets the ID of the publish task associated with the request.
	 * 
	 * @param taskId Publish task ID.
	 */
	public void setTaskId(String taskId) {
		_taskId = taskId;
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishResponse#errorOccurred()
	 */
	protected boolean errorOccurred() {
		// A missing or blank task ID counts as an error even when no error key was set, so an
		// accept is never written without an ID.
		return super.errorOccurred() || _taskId == null || _taskId.trim().length() == 0;
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishResponse#writeResponse()
	 */
	protected void writeResponse() {
		if (areHeadersCommitted())
			throw new IllegalStateException("Headers already committed");

		getRequestContext().getResponse().setContentType("text/xml");

		if (log.isDebugEnabled())
			log.debug("writeResponse", "writing successful request publish", _taskId);

		getOutput().print("<response>");
		getOutput().print("<accept taskId=\"");
		// The task ID is printed without XML escaping, so it must not contain quotes or markup.
		getOutput().print(_taskId);
		getOutput().print("\"/>");
		getOutput().println("</response>");
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.command.AbstractPublishResponse#writeError()
	 */
	protected void writeError() {
		if (areHeadersCommitted())
			throw new IllegalStateException("Headers already committed");

		getRequestContext().getResponse().setContentType("text/xml");

		if (log.isDebugEnabled())
			log.debug("writeError", "writing rejection", getError());

		getOutput().print("<response><reject>");

		// With a null error key the reject element carries only its arguments and no message text.
		if (getError() != null)
			getOutput().print(getError());

		writeArguments();

		getOutput().print("</reject></response>");
	}
}
