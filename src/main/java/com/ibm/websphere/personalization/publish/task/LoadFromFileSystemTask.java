package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.PublishMessage;
import com.ibm.websphere.personalization.publish.cli.PublishSettings;
import com.ibm.websphere.personalization.publish.command.commit.PublishCommitExecutor;
import com.ibm.websphere.personalization.publish.command.commit.PublishCommitParameters;
import com.ibm.websphere.personalization.publish.command.data.AbstractPublishDataExecutor;
import com.ibm.websphere.personalization.publish.command.data.FileImportDataExecutor;
import com.ibm.websphere.personalization.publish.command.data.PublishDataParameters;
import com.ibm.websphere.personalization.publish.command.start.PublishStartExecutor;
import com.ibm.websphere.personalization.publish.command.start.PublishStartParameters;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * LoadFromFileSystemTask is an IPublishTask that sends files from the file
 * system to the target publish server and commits them there.
 * 
 */
public class LoadFromFileSystemTask implements IPublishTask
{
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
		"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
		"ADP Schedule Contract with Example Vendor Corp.";
  /**
   * Entry, exit and debug calls are guarded by level checks, so their arguments are built only
   * when that logging is on.
   */
  private static final Logger log = LogFactory.getLog(LoadFromFileSystemTask.class);

	private IModifiablePublishTaskStatus _status = null;
	private PublishSettings _settings = null;
  
	/**
	 * Creates a new instance with a given status and publish settings.
	 * 
	 * @param status the status object of the publish task
	 * @param settings the publish settings
	 */
	public LoadFromFileSystemTask(IModifiablePublishTaskStatus status, PublishSettings settings)
	{
		// Both arguments are checked here so that run can call them without null checks of its
		// own.
		if (status == null)
			throw new IllegalArgumentException("Task must be created with a status object");
    if (settings == null)
      throw new IllegalArgumentException("Task must be created with a settings object");
      
		_status = status;
    _settings = settings;
	}
  
	/* javadoc inherited */
	public IPublishTaskStatus getStatus()
	{
		return _status;
	}
	
	/* javadoc inherited */
	public void release()
	{
    // release marks the task cancelled and then drops the status, so calling release twice reports
    // the cancellation only once. A run during or after release fails inside the try block and
    // ends in the RuntimeException handler, which then has no status to mark failed.
    if (_status != null)
      _status.taskCancelled(Calendar.getInstance().getTime(), new PublishMessage("publish.error.taskTerminated", null));
    
    _status = null;
	}

	/* javadoc inherited */
	public void run()
	{
	    // The run proceeds in three steps: start, send data, then commit. Each one sends the same
	    // cookies and authentication, and a failure at any step ends the run before the next step
	    // starts.
	    if (log.isEntryExitEnabled())
	    {
	        log.entering(LoadFromFileSystemTask.class.getName(), "run", new Object[0]);
	    }
	    
    try
    {
      // One Calendar is captured here and used as the start time for the status, the request info
      // and the data executor, so all three carry the same timestamp.
      Calendar date = Calendar.getInstance();

      // locate the target

      _status.taskStarted(date.getTime(), new PublishMessage("publish.message.locatingTarget", null));
      
      URL targetUrl = _settings.getTargetPublishServletUrl();
      String cookies = null;

      // get the access token

      PublishStartParameters startParms = new PublishStartParameters();
      // The task id is passed in so the target server can tie the later data and commit calls back
      // to this start request.
      PublishStartExecutor cmd = new PublishStartExecutor(targetUrl, startParms, _settings.getPublishRequestInfo(_status.getTaskId(), date));
      cmd.setAuthentication(_status.getTaskInfo());
      
      cmd.execute();
      
      // The cookies are read before the success check. If the start was rejected they are not
      // used, because the method returns straight away.
      cookies = cmd.getCookies();
      
      if (cmd.isSuccessful()== false)
      {
    	   // report the error and bail early
      
    	   _status.taskFailed(getCurrentTime(), new PublishMessage("publish.error.task.startRequestRejected_S", new Object[] { cmd.getResult().getMessage() }, cmd.getException()));
      
    	   return;
      }
      else
      {
        _status.taskMessage(getCurrentTime(), new PublishMessage("publish.message.requestAccepted", null));
      }
      
      // we are authorized, send the data
    	
    	if (log.isDebugEnabled())
        {
            log.debug("run", "sending data");
        }
      
      PublishDataParameters dataParms = new PublishDataParameters();
      dataParms.setTaskId(_status.getTaskId());
      dataParms.setTargetPath(_status.getTaskInfo().getPublishTargetPath());
      
      // The data step gets the same start date as the start request, so the target sees one
      // publish time for the whole task.
      AbstractPublishDataExecutor dataCmd = new FileImportDataExecutor(targetUrl, dataParms, _status.getTaskInfo(), _status.getUserInfo(), date, _settings.getImportFiles());
      dataCmd.setAuthentication(_status.getTaskInfo());
      // The session cookies returned by the start command are reused here, so the server treats
      // the data step as part of the same session.
      dataCmd.setCookies(cookies);
      
      dataCmd.execute();
      
      if (log.isDebugEnabled())
      {
          log.debug("run", "data sent");
      }
      
      if (dataCmd.isSuccessful() == false)
      {
    	  
    	  log.debug("couldn't send data", null);

    	  // report the error and bail early
      
    	  _status.taskFailed(getCurrentTime(), new PublishMessage("publish.error.task.unableToSendData_S", new Object[] { dataCmd.getResult().getMessage() }));
      	
    	  return;
      }
      
      // now commit the change
      
      _status.taskMessage(getCurrentTime(), new PublishMessage("publish.message.commitPublish", null));
      
	  if (log.isDebugEnabled())
      {
          log.debug("run", "request commit on server");
      }
      
      PublishCommitParameters parms = new PublishCommitParameters();
      parms.setTaskId(_status.getTaskId());
      // Without this the parameters would not carry a commit action; rollback is a separate
      // action.
      parms.setCommitAction();
      
      PublishCommitExecutor commitCmd = new PublishCommitExecutor(targetUrl, parms);
      commitCmd.setAuthentication(_status.getTaskInfo());
      // The commit has to run in the same session as the data step, so it reuses the same cookies.
      commitCmd.setCookies(cookies);
      
      commitCmd.execute();
      
      if (commitCmd.isSuccessful())
      {
    	  _status.taskCompleted(getCurrentTime(), new PublishMessage("publish.message.succeeded", null));
      }
      else
      {
    	  // A failed commit is reported with the same message key as a failed data send, so the
    	  // two look alike in the status.
    	  _status.taskFailed(getCurrentTime(), new PublishMessage("publish.error.task.unableToSendData_S", new Object[] { commitCmd.getResult().getMessage() }));
      }
    }
	    catch (RuntimeException rt)
	    {
	      // A RuntimeException thrown at any step still leaves the status failed, so a task never
	      // stays in the running state. Checked exceptions are not caught here.
	      log.error(LoadFromFileSystemTask.class.getName(), "run", "unexpected exception", rt);
	      if (_status != null)
	        _status.taskFailed(getCurrentTime(), new PublishMessage("publish.error.unknown", null));
	    }
	    
	    if (log.isEntryExitEnabled())
	    {
	        log.exiting(LoadFromFileSystemTask.class.getName(), "run");
	    }
	}
	
	/**
	* Returns the current time as a new Date object.
	*/
	protected Date getCurrentTime() {
	    // A new Date is returned on every call, so each status transition gets its own timestamp.
	    // Subclasses can override this to supply a fixed clock.
	    return new Date( System.currentTimeMillis());
	}
}
