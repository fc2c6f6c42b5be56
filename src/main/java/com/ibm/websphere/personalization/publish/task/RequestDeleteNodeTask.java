package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.PublishMessage;
import com.ibm.websphere.personalization.publish.cli.DeleteSettings;
import com.ibm.websphere.personalization.publish.command.request.RequestDeleteExecutor;
import com.ibm.websphere.personalization.publish.command.request.RequestDeleteParameters;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * IDeleteTask implementation that performs the actual work of 
 * the delete
 */
public class RequestDeleteNodeTask implements IDeleteTask {
    /**
     * Logger
     */
    private static final Logger log = LogFactory.getLog(RequestDeleteNodeTask.class);
    /**
     * Status for this delete operation
     */
    private IModifiableDeleteTaskStatus _status = null;
    /**
     * Parameter set for this delete operation
     */
    private DeleteSettings _settings = null;
    
    /**
     * Create and initialize task objects
     * 
     * @param status
     * @param settings
     */
    public RequestDeleteNodeTask(IModifiableDeleteTaskStatus status, 
            DeleteSettings settings) {
        // Both arguments are required, because run and release use them without null checks.
        if (null == status) {
            throw new IllegalArgumentException("Task must be created with a status object");
        }
        if (null == settings) {
            throw new IllegalArgumentException("Task must be created with a settings object");
        }
        
        this._status = status;
        this._settings = settings;
        
    }
    
    /**
     * Status messages for the running delete task
     * 
     * @return status messages
     */
    public IDeleteTaskStatus getStatus() {
        return this._status;
    }
    
    /**
     * Clean up task so it can be garbage collected
     */
    public void release() {
        //
        //  Mark the delete as cancelled if we somehow are released before
        //      it has finished
        //
        if (null != this._status) {
            // Reports cancellation whenever a status is still held. The status is then dropped, so
            // a second release does nothing.
            this._status.taskCancelled(Calendar.getInstance().getTime(),
                    new PublishMessage("publish.error.taskTerminated", //$NON-NLS-1$
                            (Object[])null));
        }
        this._status = null;
    }
    
    /**
     * Perform the delete operation
     */
    public void run () {
        if (log.isEntryExitEnabled()) {
            log.entering(RequestDeleteNodeTask.class.getName(), "run", new Object[0]); //$NON-NLS-1$
        }
        try {
		            
            // The same start time goes to both the status and the delete request info.
            Calendar startTime = Calendar.getInstance();
            
            this._status.taskStarted(startTime.getTime(), new PublishMessage("publish.message.locatingTarget", (Object[])null)); //$NON-NLS-1$
            
            URL publishUrl = this._settings.getTargetPublishServletUrl();
            
            RequestDeleteParameters params = new RequestDeleteParameters();
            
            RequestDeleteExecutor exec = new RequestDeleteExecutor(publishUrl,params, this._settings.getDeleteRequestInfo(this._status.getTaskId(), startTime)); 
            exec.setAuthentication(this._settings.getUserName(), this._settings.getPassword());
            
            exec.execute();
            
            // Save cookies across requests
            exec.setCookies(exec.getCookies());
            
            // A rejected request is reported with the executor's result message. The early return
            // keeps taskCompleted from also being called.
            if (!exec.isSuccessful()) { 
                this._status.taskFailed(getCurrentTime(), new PublishMessage("publish.error.task.startRequestRejected_S", new Object[]{exec.getResult().getMessage()})); 
                return;
            }
            
    
            this._status.taskCompleted(getCurrentTime(), 
                    new PublishMessage("publish.message.succeeded",  //$NON-NLS-1$
                            (Object[])null));
	
        }
        catch (RuntimeException e) {
            log.error(RequestDeleteNodeTask.class.getName(), "run", "unexpected exception", e); //$NON-NLS-1$ //$NON-NLS-2$
	        this._status.taskFailed(getCurrentTime(), 
	                new PublishMessage("publish.error.unknown", //$NON-NLS-1$
	                        (Object[])null));
	        }
        if (log.isEntryExitEnabled()) {
            log.exiting(RequestDeleteNodeTask.class.getName(), "run"); //$NON-NLS-1$
        }
    }
    
	/**
	 * Marks the current time
	 * 
	 * @return now
	 */
	protected Date getCurrentTime() {
        return new Date(System.currentTimeMillis());
	}
}
