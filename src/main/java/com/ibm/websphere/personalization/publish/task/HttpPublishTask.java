/*
 * Runs one publish over HTTP against the target publish servlet in three requests: start, send
 * data, commit. Each request's executor gets its authentication from the task info and the current
 * cookie string. The cookies returned by the start request are reused for the data and commit
 * requests. Progress and the final outcome are reported through the shared modifiable status
 * object. A failed step marks the task failed and returns before the later steps run.
 */
package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.PublishMessage;
import com.ibm.websphere.personalization.publish.command.commit.PublishCommitExecutor;
import com.ibm.websphere.personalization.publish.command.commit.PublishCommitParameters;
import com.ibm.websphere.personalization.publish.command.data.AbstractPublishDataExecutor;
import com.ibm.websphere.personalization.publish.command.data.CmExportDataExecutor;
import com.ibm.websphere.personalization.publish.command.data.PublishDataParameters;
import com.ibm.websphere.personalization.publish.command.start.PublishStartExecutor;
import com.ibm.websphere.personalization.publish.command.start.PublishStartParameters;
import com.ibm.wps.services.config.Config;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;

public class HttpPublishTask implements IPublishTask {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	/**
	 * Cookie name for the LTPA token. It is joined with the user's token as "name=token" to form
	 * the initial cookie string.
	 */
	private static String LTPA_COOKIE_NAME = Config.PORTAL_LTPA_TOKEN_NAME;
	private static final Logger log = LogFactory.getLog(HttpPublishTask.class);
	/**
	 * Set once in the constructor, which rejects null. release sets it back to null.
	 */
	private IModifiablePublishTaskStatus _status = null;

public HttpPublishTask(IModifiablePublishTaskStatus status) {
	super();

	if ( status == null ) {
		throw new IllegalArgumentException("Task must be created with a status object");
	}
	_status = status;
}

public IPublishTaskStatus getStatus() {
	return _status;
}

/**
 * Reports cancellation with the current time and a task-terminated message, then drops the status
 * reference. A second call does nothing because of the null check.
 */
public void release() {
	if ( _status != null ) {
		_status.taskCancelled(Calendar.getInstance().getTime(), new PublishMessage("publish.error.taskTerminated", null));
	}
	_status = null;
}

public void run() {
 if ( log.isEntryExitEnabled() ) {
    log.entering(HttpPublishTask.class.getName(), "run", new Object[0]);
 }
	
	try {
		Calendar now = Calendar.getInstance();

		// The start time is captured once in now and reused for the start request info and the
		// data executor, so both see the same timestamp.
		_status.taskStarted(now.getTime(), new PublishMessage("publish.message.locatingTarget", null));

		URL servletUrl = null;
		PublishDispatchInfo info;
		String cookieTok = null;


		// Ensure we can locate the target servlet and data repository
		try {
			// Resolves the target URL and the request info from the task and user info. An
			// incomplete task is reported as failed, with the exception's message, and run ends
			// without contacting the server.
			info = new PublishDispatchInfo(_status.getTaskInfo(), 
			                                    _status.getUserInfo());
		} catch (InvalidTaskException e) {
			log.debug("run", "The supplied task was not complete", e);
			publishFailed("publish.error.task.invalidTask_S", new Object[] {e.getPublishMessage()});
			return;
		}

		servletUrl = info.getTargetUrl();

		// Build the LTPA cookie to pass along


		if ( _status.getUserInfo().getLtpaToken() != null )
			cookieTok = LTPA_COOKIE_NAME + "="+_status.getUserInfo().getLtpaToken();
		

		// Request that the server prepare to receive data
		if ( log.isDebugEnabled() )  log.debug("run", "sending publish start command");

		// determine the login user name for the destination,
		// prefer the remote user if supplied else use the
		// owner id
		String remoteUser = _status.getTaskInfo().getRemoteUser();
		// A null or blank remote user falls back to the owner id. For example, a remote user of "
		// " with owner id "owner1" sends "owner1" as the login user.
		if ((remoteUser == null) ||
		    (remoteUser.trim().length() == 0))
		{
			// no remote user was specified so use the
			// ownerid
			remoteUser = _status.getTaskInfo().getOwnerId();
		}

		PublishStartParameters startCmd = new PublishStartParameters();
		PublishStartExecutor startExec = new PublishStartExecutor(servletUrl, 
							    startCmd, 
							    info.getPublishRequestInfo(_status.getTaskId(), remoteUser, now));
		// set up the authentication parameters
		startExec.setAuthentication(_status.getTaskInfo());
		// The cookie string is null when the user has no LTPA token.
		startExec.setCookies(cookieTok);

		startExec.execute();
		// Cookies from the start response replace the LTPA-only string and are passed to the data
		// and commit executors.
		cookieTok = startExec.getCookies();


		// If the response to starting the publish was not successful,
		// consider this a failure
		if (!startExec.isSuccessful()) {
			// A rejected start ends the task before any data is sent.
			publishFailed("publish.error.task.startRequestRejected_S", 
								new Object[] {startExec.getResult().getMessage()});
			return;
		}
		if ( log.isDebugEnabled() ) log.debug("run", "end sending publish start command");

		_status.taskMessage(getCurrentTime(), new PublishMessage("publish.message.requestAccepted", null));
		if ( log.isDebugEnabled() ) log.debug("run", "sending data");


		PublishDataParameters dataCmd = new PublishDataParameters();
		// Data and commit both carry the same task id that was passed into the start request info.
		dataCmd.setTaskId(_status.getTaskId());

		dataCmd.setTargetPath(_status.getTaskInfo().getPublishTargetPath());


		// The export is built from the task and user info with the same start time captured above.
		AbstractPublishDataExecutor dataExec = new CmExportDataExecutor(servletUrl, 
								dataCmd, _status.getTaskInfo(), 
								_status.getUserInfo(), now);
		dataExec.setAuthentication(_status.getTaskInfo());
		dataExec.setCookies(cookieTok);
		dataExec.execute();
		if ( log.isDebugEnabled() ) log.debug("run", "data sent");

		if (!dataExec.isSuccessful()) {
			log.debug("run", "couldn't send data");
			publishFailed("publish.error.task.unableToSendData_S", new Object[] {dataExec.getResult().getMessage()});
			return;
		}
		if ( log.isDebugEnabled() ) log.debug("run", "end sending data");
		_status.taskMessage(getCurrentTime(), new PublishMessage("publish.message.commitPublish", null));

		if ( log.isDebugEnabled() ) log.debug("run", "request commit on server");
		// Ask the server to commit the published data
		PublishCommitParameters commitCmd = new PublishCommitParameters();
		commitCmd.setTaskId(_status.getTaskId());
		commitCmd.setCommitAction();
		PublishCommitExecutor commitExec = new PublishCommitExecutor(servletUrl, 
							commitCmd);
		commitExec.setAuthentication(_status.getTaskInfo());
		commitExec.setCookies(cookieTok);

		commitExec.execute();

		// The commit result decides the final state. A rejected commit reuses the unableToSendData
		// message key, with the commit result's message as its parameter.
		if (commitExec.isSuccessful()) {
			publishSuccessful();
		} else {
			_status.taskFailed(getCurrentTime(), new PublishMessage("publish.error.task.unableToSendData_S", new Object[] {commitExec.getResult().getMessage()}));
		}
		if ( log.isDebugEnabled() ) log.debug("run", "end request commit on server");
	} catch (RuntimeException e) {
		// A RuntimeException from any step is logged and reported as an unknown failure.
		// InvalidTaskException is handled separately above.
		log.error(HttpPublishTask.class.getName(), "run", "unexpected exception", e);
		publishFailed("publish.error.unknown", null);
	}

	if ( log.isEntryExitEnabled() ) {
	  log.exiting(HttpPublishTask.class.getName(), "run");
	}

}

protected void publishSuccessful() {
	_status.taskCompleted(getCurrentTime(), new PublishMessage("publish.message.succeeded", null));
}

/**
 * Every failure path reports through this method, so the finish time always comes from
 * getCurrentTime.
 */
protected void publishFailed(String messageKey, Object[] messageParms) {
	_status.taskFailed(getCurrentTime(), new PublishMessage(messageKey, messageParms));
}

/**
 * Protected and used for every status timestamp after the start, so overriding it changes all of
 * them.
 */
protected Date getCurrentTime() {
	return new Date(System.currentTimeMillis());
}
}
