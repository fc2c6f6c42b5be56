/*
 * Finishes a publish task from an HTTP request. It reads the task id and action, asks the publish
 * manager to commit or roll back that task for the requesting user, and records the outcome on an
 * XML response. After a successful commit it invalidates each cache named in the static list, so
 * later reads miss entries from before the commit. Failures become error keys on the response
 * instead of propagating, and the response is committed once at the end on every path.
 */
package com.ibm.websphere.personalization.publish.command.commit;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractPublishCommand;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.request.PublishRequestState;
import com.ibm.websphere.personalization.publish.task.PublishManagerFactory;
import com.ibm.websphere.personalization.publish.task.UserInfoImpl;
import com.ibm.websphere.personalization.resources.cache.CacheManager;
import com.ibm.websphere.personalization.servlet.command.CommandExecutionException;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.command.InvalidCommandException;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

import java.util.ArrayList;

/**
 * Commits or rolls back a publish task and writes the resulting task state.
 */
public class PublishCommitCommand extends AbstractPublishCommand {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " + "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Logger log = LogFactory.getLog(PublishCommitCommand.class);
	
	/**
	 * Cache names invalidated after each successful commit; filled once by the static block and
	 * only read afterwards.
	 */
	private static ArrayList RESOURCE_COLLECTION_LIST = new ArrayList();
	
	static {
		RESOURCE_COLLECTION_LIST.add("ibmpznnt:rule");
		RESOURCE_COLLECTION_LIST.add("ibmpznnt:campaign");
		RESOURCE_COLLECTION_LIST.add("ibmpznnt:ruleMappings");
		RESOURCE_COLLECTION_LIST.add("ibmpznnt:resourceCollection");
		RESOURCE_COLLECTION_LIST.add("ibmpznnt:applicationObject");
		RESOURCE_COLLECTION_LIST.add("ibmpznnt:uuidPathConversion");
		RESOURCE_COLLECTION_LIST.add("ibmpznnt:jcrNodeType");
	}
	
	public void execute(HttpRequestContext context) throws InvalidCommandException, CommandExecutionException {
		if (log.isEntryExitEnabled()) log.entering(PublishCommitCommand.class.getName(), "execute", new Object[] { context } );
		
		// Created before the try so that every path, including argument failures, still has a
		// response to commit at the end.
		PublishCommitResponse response = new PublishCommitResponse(context);
		
		try {
			// Parsing throws InvalidArgumentException when the task id or action is missing. That
			// skips both branches and lands in the catch that reports invalid command arguments.
			PublishCommitParameters parameters = new PublishCommitParameters(context.getRequest());
			//get user information
			UserInfoImpl userInfoImpl = new UserInfoImpl(context.getRequest());
			
			if(log.isDebugEnabled()) log.debug("execute", "parameters", parameters);
			
			if(parameters.isCommitAction()) {
				try {
					PublishManagerFactory.getPublishManager().commitPublish(parameters.getTaskId(), userInfoImpl);
					// The state is set only after commitPublish returns, so a thrown
					// PublishCommandException leaves the response's default failed state. The
					// cache invalidation that follows runs only in this success case.
					response.setCommitState(PublishRequestState.TARGET_COMMITTED);
					// Invalidate resource collection cache.
					for(String resCollnName : (ArrayList<String>) RESOURCE_COLLECTION_LIST)
						CacheManager.invalidate(resCollnName);
				} 
				catch(PublishCommandException pce) {
					
					log.debug("execute", "could not complete command", pce);
					// The exception's error key and message arguments go to the response so its
					// error output can include them.
					response.setError(pce.getErrorKey(), pce.getMessageArgs() );
					
				}
			}
			else if(parameters.isRollbackAction()) {
				
					// isRollbackAction is the negation of isCommitAction, so this branch runs for
					// every parsed request that is not a commit.
					PublishManagerFactory.getPublishManager().rollbackPublish(parameters.getTaskId(), userInfoImpl);
					response.setCommitState(PublishRequestState.TARGET_ROLLEDBACK);

			}
		}
		catch(RuntimeException re) {
			
			log.debug("execute", "invalid argument", re);
			// A runtime failure from parsing, the publish manager or cache invalidation is
			// reported under a generic unknown error key with no arguments.
			response.setError("publish.error.unknown", null);
		}
		catch(InvalidArgumentException iae) {
			
			log.debug("execute", "invalid argument", iae);
			response.setError("publish.error.invalidCommandArguments", iae.getMessageArgs() );
			
		}
		
		// Reached after success and after both caught failures, so exactly one reply is written
		// per request.
		response.commit();
		
		if (log.isEntryExitEnabled()) log.exiting(PublishCommitCommand.class.getName(), "execute");
	}

}
