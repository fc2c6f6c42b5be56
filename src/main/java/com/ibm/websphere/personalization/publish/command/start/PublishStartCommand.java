/*
 * Handles a publish-start request on the server side. It reads the command parameters, the publish
 * request details and the user details from the servlet request, asks the publish manager whether
 * to accept the publish, and writes an XML accept or reject reply. One PublishStartResponse serves
 * both the success path and every caught failure, which records an error key on it. After that the
 * response is committed once.
 */
package com.ibm.websphere.personalization.publish.command.start;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractPublishCommand;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.request.PublishRequestInfoImpl;
import com.ibm.websphere.personalization.publish.task.InvalidTaskException;
import com.ibm.websphere.personalization.publish.task.PublishManagerFactory;
import com.ibm.websphere.personalization.publish.task.UserInfoImpl;
import com.ibm.websphere.personalization.servlet.command.CommandExecutionException;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.command.InvalidCommandException;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

public class PublishStartCommand extends AbstractPublishCommand {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, "
			+ "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. " +
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
			"by GSA ADP Schedule Contract with Example Corp.";
			
	private static final Logger log = LogFactory.getLog(PublishStartCommand.class);


	public void execute(HttpRequestContext context) throws InvalidCommandException,
			CommandExecutionException {
		if(log.isEntryExitEnabled()) {
			log.entering(PublishStartCommand.class.getName(), 
						 "execute",
						 new Object[] { context });
		}
		// Created before the try block so that each catch clause can record its error on the same
		// response.
		PublishStartResponse response = new PublishStartResponse(context);
		
		try {
			// Its constructor declares InvalidArgumentException, which reaches the
			// invalid-arguments catch below; after that the object is used only in the debug log.
			PublishStartParameters parameters = new PublishStartParameters(context.getRequest());
			PublishRequestInfoImpl requestInfo = new PublishRequestInfoImpl(context.getRequest());
			UserInfoImpl userInfo = new UserInfoImpl(context.getRequest());
			if(log.isDebugEnabled()) {
				log.debug("execute", "parameters", new Object[] { parameters, requestInfo, userInfo });
			}

			// The manager's boolean becomes the accept flag; false with no exception yields a
			// reject element carrying no error text.
			boolean result = 
				PublishManagerFactory.getPublishManager().acceptPublishRequest(requestInfo, userInfo);
			response.setPublishAccepted(result);
		} catch(PublishCommandException e) {
			log.debug("execute", "publish command exception", e);
			// Key and arguments come from the exception itself, so the reject element carries the
			// command's own message.
			response.setError(e.getErrorKey(), e.getMessageArgs());
		} catch(InvalidArgumentException e) {
			log.debug("execute", "invalid argument", e);
			// No message arguments are passed for this error.
			response.setError("publish.error.invalidArguments", null);
		} catch(InvalidTaskException e) {
			log.debug("execute", "could not accept task", e);
			response.setError("publish.error.invalidTask", e.getMessageArgs());
		} catch(RuntimeException e) {
			log.debug("execute", "invalid argument", e);
			// Any unchecked exception is mapped to a generic error, so the client still gets an
			// XML reply instead of a failure.
			response.setError("publish.error.unknown", null);
		}

		// Reached after success and after each caught exception, so exactly one reply is written
		// on those paths.
		response.commit();
		if(log.isEntryExitEnabled()) {
			log.exiting(PublishStartCommand.class.getName(), "execute");
		}
	}

}
