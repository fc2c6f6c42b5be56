package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.publish.PublishMessage;

import java.util.Date;
import java.util.Locale;

/**
 *
 * <p>
 * MultithreadedPublishTaskStatus represents the state of a publish operation.
 * The MultithreadedPublishManager will return instances of this class as an IPublishTaskStatus.
 * </p>
 * 
 * @see IPublishTaskStatus
 * 
 */
public class MultithreadedPublishTaskStatus implements IModifiablePublishTaskStatus
{
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
		"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
		"ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * This flag records whether the task info has been set, separately from the value, because the
	 * info itself may legitimately be null.
	 */
	private boolean _fInfoSet = false;
	private String _taskId = null;
	/**
	 * The state moves to SOURCE_RUNNING when the task starts and then to one of the CANCELLED,
	 * COMPLETED or FAILED states. None of the setters check the current state, so the most recent
	 * call always wins. The fields are not synchronized, so readers on other threads may see stale
	 * values.
	 */
	private PublishTaskState _status = PublishTaskState.SOURCE_NOT_STARTED;
	private java.util.Date _startTime = null;
    private java.util.Date _finishTime = null;
	private IPublishTaskInfo _info = null;
    private IUserInfo _user = null;
	private PublishMessage _message = null;

	/**
	 * Creates a new instance with a given identifier and publish information.
	 * The task will be in the SOURCE_NOT_STARTED state.
	 * 
	 * This constructor can be used to fully manage a publish task.
	 * 
	 * @param taskId the identifier of the publish task
     * @param info the publish instruction information
     * @param user information about the user that created this task
     */
	public MultithreadedPublishTaskStatus(String taskId, IPublishTaskInfo info, IUserInfo user)
	{
		_taskId = taskId;
        _info = info;
        _user = user;
        // Because the only constructor sets this flag, setTaskInfo always throws on instances of
        // this class.
        _fInfoSet = true;
	}
	
	/* javadoc inherited */
	public String getTaskId()
	{
		return _taskId;
	}
	
	/* javadoc inherited */
	public PublishTaskState getStatus()
	{
		return _status;
	}

	/* javadoc inherited */
	public java.util.Date getStartTime()
	{
        if (_startTime == null)
        {
            // A task that has not started reports the epoch, new Date(0), rather than null.
            // Callers cannot tell "not started" apart from a real start time of 0.
            return new Date(0);
        }
		return _startTime;
	}
	
	/** 
	 * @param time the startTime to set
	 */
	public void setStartTime(java.util.Date time)
	{
		// This bypasses taskStarted, so the state and the message are left unchanged.
		_startTime = time;
	}

	/* javadoc inherited */
	public IPublishTaskInfo getTaskInfo()
	{
		return _info;
	}
	
	/* javadoc inherited */
	public void setTaskInfo(IPublishTaskInfo info)
		throws IllegalStateException
	{
		if (_fInfoSet)
			throw new IllegalStateException("Info already set");
			
		_fInfoSet = true;
		_info = info;
	}
    
    /* javadoc inherited */
    public IUserInfo getUserInfo()
    {
        return _user;
    }

	/* javadoc inherited */
	public java.util.Date getFinishTime()
	{
		return _finishTime;
	}

	/* javadoc inherited */
	public String getStatusMessage(java.util.Locale locale)
	{
		// An empty string is returned when no message has been set, so callers never get null
		// here.
		return _message != null ? _message.getMessage(locale) : "";
	}
	
	/** 
	 * Sets the status message of this task.
	 *
	 * @param message the status message to set
	 */
	protected void setStatusMessage(PublishMessage message)
	{
        _message = message;
	}
    
    /* javadoc inherited */
    public void taskCancelled(java.util.Date time, PublishMessage message)
    {
        _status = PublishTaskState.SOURCE_CANCELLED;
        _finishTime = time;
        setStatusMessage(message);
    }
    
    /* javadoc inherited */
    public void taskCompleted(java.util.Date time, PublishMessage message)
    {
        _status = PublishTaskState.SOURCE_COMPLETED;
        _finishTime = time;
        setStatusMessage(message);
    }
    
    /* javadoc inherited */
    public void taskFailed(java.util.Date time, PublishMessage message)
    {
        _status = PublishTaskState.SOURCE_FAILED;
        _finishTime = time;
        setStatusMessage(message);
    }
    
    /* javadoc inherited */
    public void taskStarted(java.util.Date time, PublishMessage message)
    {
        _status = PublishTaskState.SOURCE_RUNNING;
        _startTime = time;
        setStatusMessage(message);
    }
    
    /* javadoc inherited */
    public void taskMessage(java.util.Date time, PublishMessage message)
    {
        // Only the message changes; the state and the timestamps are untouched, and the time
        // argument is ignored.
        setStatusMessage(message);
    }
}
