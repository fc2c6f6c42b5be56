/*
 * Handles a servlet request that starts a delete task and answers it with XML that either accepts
 * or rejects the request. execute builds the delete parameters and the caller's user info from the
 * same servlet request and passes both to the publish manager's performDeleteTask. It records the
 * task ID and any error on a RequestPublishResponse. Each handled outcome ends at the single
 * commit after the try: success, a false return, or one of the three caught exceptions.
 */
package com.ibm.websphere.personalization.publish.command.request;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.request.DeleteRequestInfoImpl;
import com.ibm.websphere.personalization.publish.task.InvalidTaskException;
import com.ibm.websphere.personalization.publish.task.PublishManagerFactory;
import com.ibm.websphere.personalization.publish.task.UserInfoImpl;
import com.ibm.websphere.personalization.servlet.command.AbstractServletCommand;
import com.ibm.websphere.personalization.servlet.command.CommandExecutionException;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.command.InvalidCommandException;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

/**
 * Servlet command which performs a initiate delete task.
 */

public class RequestDeleteCommand extends AbstractServletCommand {
	static private final String COPYRIGHT = 
		"Licensed Materials - Property of Example Software Co., " +
		"5724-E76 and 5724-E77, " +
		"(C) Copyright Example Software Co. 2001, 2004 - " +
		"All Rights reserved. " +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Example Software Co.";
	
	static private final Logger log = LogFactory.getLog(RequestDeleteCommand.class);

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.servlet.command.AbstractServletCommand#execute(com.ibm.websphere.personalization.servlet.util.HttpRequestContext)
	 */
	public void execute(HttpRequestContext requestContext) throws InvalidCommandException, CommandExecutionException {
		// The entry trace is guarded so the argument array is only built when entry/exit logging
		// is on.
		if (log.isEntryExitEnabled())
			log.entering(RequestDeleteCommand.class.getName(), "execute", new Object[] { requestContext });

		// The response is created before the try so that the success path and every catch block
		// write into the same object, which is committed afterwards.
		RequestPublishResponse response = new RequestPublishResponse(requestContext);
		// Only the return value of performDeleteTask sets this flag, so it stays false when an
		// earlier step throws.
		boolean success = false;

		try {
			// Whichever step throws first ends the try, skipping the delete and leaving the task
			// ID unset on the response.
			DeleteRequestInfoImpl params = new DeleteRequestInfoImpl(requestContext.getRequest());

			UserInfoImpl userInfo = new UserInfoImpl(requestContext.getRequest());

			success = PublishManagerFactory.getPublishManager().performDeleteTask(params, userInfo);
			// The ID comes from the parameters, not from a returned task, and is set even when the
			// delete reports failure. RequestPublishResponse also treats a null or blank ID as an
			// error.
			response.setTaskId(params.getTaskId());
			// A delete that fails without an exception gets the generic error; the catch blocks
			// below keep the specific error of the exception.
			if (!success) {
				log.debug("execute", "delete fails");
				response.setError(
					"publish.error.unknown",
					new Object[] { "performDeleteTask fails" });
			}
		} catch (PublishCommandException e) {
			log.debug("execute", "publish command exception", e);
			// Keeps the exception's own error key and arguments, so the reject element names the
			// specific failure.
			response.setError(e.getErrorKey(), e.getMessageArgs());
		} catch (InvalidArgumentException e) {
			log.debug("execute", "bad argument", e);
			// Argument errors all map to one fixed key; only the exception's message arguments are
			// passed along.
			response.setError("publish.error.invalidArguments", e.getMessageArgs());
		} catch (InvalidTaskException e) {
			log.debug("execute", "invalid task", e);
			response.setError(e.getErrorKey(), e.getMessageArgs());
		}

		// Writes the reject form if an error was recorded or the task ID is missing or blank, and
		// the accept form otherwise.
		response.commit();

		if (log.isEntryExitEnabled())
			log.exiting(RequestDeleteCommand.class.getName(), "execute");

	}

}
