/*
 * Handles a servlet request that starts a publish task and replies with XML that accepts or
 * rejects it. execute builds the publish task parameters and user info from the request, asks the
 * publish manager to start the task, and stores the returned task's ID in a
 * RequestPublishResponse. Any of the three caught exceptions records an error key instead. The
 * response is committed once after the try, whichever of those outcomes occurred.
 */
package com.ibm.websphere.personalization.publish.command.request;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.task.InvalidTaskException;
import com.ibm.websphere.personalization.publish.task.PublishManagerFactory;
import com.ibm.websphere.personalization.publish.task.PublishTaskInfoImpl;
import com.ibm.websphere.personalization.publish.task.UserInfoImpl;
import com.ibm.websphere.personalization.servlet.command.AbstractServletCommand;
import com.ibm.websphere.personalization.servlet.command.CommandExecutionException;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.command.InvalidCommandException;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

/**
 * Servlet command which starts a publish task.
 */
public class RequestPublishCommand extends AbstractServletCommand {
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Software Co., "
			+ "5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Software Co. 2001, 2004 - "
			+ "All Rights reserved. "
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Software Co.";

	static private final Logger log = LogFactory.getLog(RequestPublishCommand.class);

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.servlet.command.AbstractServletCommand#execute(com.ibm.websphere.personalization.servlet.util.HttpRequestContext)
	 */
	public void execute(HttpRequestContext requestContext) throws InvalidCommandException, CommandExecutionException {
		if (log.isEntryExitEnabled())
			log.entering(RequestPublishCommand.class.getName(), "execute", new Object[] { requestContext });

		// The response is created before the try so that both the success path and every catch
		// block fill the object committed below.
		RequestPublishResponse response = new RequestPublishResponse(requestContext);

		try {
			// If building the parameters or the user info throws, the task is never started and
			// the response keeps a null task ID.
			PublishTaskInfoImpl params = new PublishTaskInfoImpl(requestContext.getRequest());

			UserInfoImpl userInfo = new UserInfoImpl(requestContext.getRequest());

			// The parameters are logged only at debug level, so their string form is built only
			// when needed.
			if (log.isDebugEnabled())
				log.debug("execute", "parameters", params);

			// There is no boolean result here. The response judges success by whether the returned
			// task's ID is non-blank and no error was set.
			response.setTaskId(
				PublishManagerFactory.getPublishManager().startPublishTask(params, userInfo).getTaskId());
		} catch (PublishCommandException e) {
			log.debug("execute", "publish command exception", e);
			// Keeps the exception's own error key and arguments for the reject element.
			response.setError(e.getErrorKey(), e.getMessageArgs());
		} catch (InvalidArgumentException e) {
			log.debug("execute", "bad argument", e);
			// Argument errors all share one fixed key; only the message arguments are carried
			// over.
			response.setError("publish.error.invalidArguments", e.getMessageArgs());
		} catch (InvalidTaskException e) {
			log.debug("execute", "invalid task", e);
			response.setError(e.getErrorKey(), e.getMessageArgs());
		}

		// Writes the accept form with the task ID, or the reject form when an error was recorded
		// or the ID is blank.
		response.commit();

		if (log.isEntryExitEnabled())
			log.exiting(RequestPublishCommand.class.getName(), "execute");

	}
}
