package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.request.IDeleteRequestInfo;
import com.ibm.websphere.personalization.publish.request.IPublishRequestInfo;
import com.ibm.websphere.personalization.publish.request.IPublishRequestStatus;

/**
 * <p>
 * IPublishManager coordinates all publishing tasks at the server. Clients
 * received an instance of this class from the static {@link PublishManagerFactory}
 * method.
 * </p>
 * 
 */
public interface IPublishManager
{
	/**
	 * A single instance, built in PublishManagerFactory's static initializer, serves every caller,
	 * so implementations must handle concurrent requests from several clients.
	 */
	public static final String COPYRIGHT =
    	"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
    	"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
    	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
    	"ADP Schedule Contract with Example Vendor Corp.";

	/**
	 * Get the status of the publish tasks that are in progress.
	 */
	public IPublishTaskStatus[] getStatusOfAllPublishTasks();
	
	/**
	 * Returns the status of a publish task.
	 * 
	 * @param taskId the unique identifier for a publish task
	 * @return the status of the task or null if the task is not found
	 */
	public IPublishTaskStatus getStatusOfPublishTask(String taskId);
    
    /**
	 * Returns the status of a publish request.
	 * 
	 * @param requestId the unique identifier for a publish request
	 * @return the status of the request or null if the request is not found
	 */
    public IPublishRequestStatus getStatusOfPublishRequest(String requestId);

	/**
	 * Request permission to run a publish task. If this method returns true,
	 * the caller is expected to complete the publish process. If successfully authorized,
	 * the Publish Manager will reject all future publish and scheduling requests.
	 * 
	 * @param request the information about the requested publish
	 * @param userInfo information about the user making this request
	 * @return true if the task was accepted, false to reject the task
	 * @throws InvalidTaskException if the information about the task is not valid
	 * @throws PublishCommandException if the task is successfully authorized, the Publish
	 * 		  Manager may choose to open a connection to the remote publish server. This
	 * 		  method returns this exception if the request for authorization was successful
	 * 		  but the connection failed.
	 */
	public boolean acceptPublishRequest(IPublishRequestInfo request, IUserInfo userInfo)
		throws InvalidTaskException, PublishCommandException;
	
	/**
	 * Starts a given publish task. The task will be associated with a separate thread
	 * and this method will return immediately. The task will be in the START_PENDING state.
	 * 
	 * @param taskInfo the information about the requested publish
	 * @param userInfo information about the user making this request
	 * @return status of the publish task
     * @throws InvalidTaskException if the source workspace or repository is invalid
     * @throws PublishCommandException if the request is being rejected by the
     * 		   Publish Manager (this could be a temporary error)
	 */
	public IPublishTaskStatus startPublishTask(IPublishTaskInfo taskInfo, IUserInfo userInfo)
		throws InvalidTaskException, PublishCommandException;
		
	/**
	 * Attempts to remove a completed task from the registry of running tasks.
	 * 
	 * @param taskId the unique identifier for a publish task
	 * @throws IllegalStateException if the task is still running
	 */
	public void removeTask(String taskId);
    
    /**
     * Process the given data as part of the current publishing transaction.
     * 
     * @param data the data to process
     * @param userInfo information about the user doing this processing
     * @return a representation of the result of processing this data
     * @throws IllegalStateException if there is no current publishing transaction
     * @throws PublishCommandException if the data could not be processed
     */
    public IPublishTaskResults processTaskData(IPublishData data, IUserInfo userInfo)
    	throws PublishCommandException;
    
    /**
     * Commit the current publish transaction. This is intended to be called to
     * indicate that all data has been successfully published and the current
     * authoring system is ready to make it live.
     * 
     * @param taskId the unique identifier for the current publish transaction
     * @param userInfo information about the user doing this commit
     * @return a representation of the result of processing this commit
     * @throws PublishCommandException if the transaction could not be committed
     */
    public IPublishTaskResults commitPublish(String taskId, IUserInfo userInfo)
    	throws PublishCommandException;
    
    /**
     * Rollback the current publish transaction. This is intended to be called to
     * indicate that all data cannot be successfully published.
     * 
     * @param taskId the unique identifier for the current publish transaction
     * @param userInfo information about the user doing this rollback
     * @return a representation of the result of processing this rollback
     */
    public IPublishTaskResults rollbackPublish(String taskId, IUserInfo userInfo);
    
    /**
	 * Performs a task using the one of the connectors. 
	 * 
	 * @param task the information about the requested delete
	 * @param userInfo information about the user making this request
	 * @return true if the task was accepted, false to reject the task
	 * @throws InvalidTaskException if the information about the task is not valid
	 * @throws PublishCommandException if the task is successfully authorized, the Publish
	 * 		  Manager may choose to open a connection to the remote publish server. This
	 * 		  method returns this exception if the request for authorization was successful
	 * 		  but the connection failed.
	 */
	public boolean performDeleteTask(IDeleteRequestInfo task, IUserInfo userInfo)
		throws InvalidTaskException, PublishCommandException;
        
}
