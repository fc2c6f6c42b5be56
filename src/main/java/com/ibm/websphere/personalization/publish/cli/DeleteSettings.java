/*
 * Holds the settings for one delete run (user, password, workspace, repository, target path,
 * server URL and a force flag) and turns them into the objects the delete machinery consumes. A
 * subclass fills the fields through the protected setters. getDeleteRequestInfo and
 * getDeleteTaskInfo then build a new DeleteRequestInfoImpl or DeleteTaskInfoImpl from the fields
 * as they stand at that call, and printTask and toString report the same values.
 */
package com.ibm.websphere.personalization.publish.cli;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.PublishMessages;
import com.ibm.websphere.personalization.publish.TaskIdGenerator;
import com.ibm.websphere.personalization.publish.request.DeleteRequestInfoImpl;
import com.ibm.websphere.personalization.publish.task.DeleteTaskInfoImpl;
import com.ibm.websphere.personalization.publish.task.IDeleteTaskInfo;
import com.ibm.websphere.personalization.publish.task.IUserInfo;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds information about a particular DeleteProcess
 * such as the target system, user, password and target path
 * 
 */
public abstract class DeleteSettings {
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final static Logger log = LogFactory.getLog(DeleteSettings.class);

	/**
	 * Starts with a fixed default publish-servlet URL on the local host, which setTargetUrl
	 * replaces. The literal is well formed, so the catch only satisfies the checked exception.
	 */
	protected DeleteSettings() {
		super();
		try {
			_targetUrl = new URL("http://localhost:10040/wps/pznpublish/pznpublishtarget");
		}
		catch (MalformedURLException e) {
			// should never happen
			_targetUrl = null;
		}

	}

	private String _userName = null;

	/**
	 * Marked transient so default Java serialization leaves it out; toString shows only asterisks
	 * or null in its place.
	 */
	private transient String _password = null;

	private String _targetWorkspace = null;
	
	private String _targetRepository = null;
	
	private String _targetPath = null;

	private URL _targetUrl = null;

	/**
	 * Only read through isForceDelete and reported by toString; nothing in this class acts on it.
	 */
	private boolean _force_delete = false;



	/**
	 * Prints out a description of the delete task, such as the
	 * target server and path
	 * @param output
	 */
	public void printTask(PrintStream output) {
		// Messages are looked up in the JVM default locale, not in a locale chosen by the caller.
		PublishMessages bundle = new PublishMessages(Locale.getDefault());

		output.println("");
		
		// The explanation line shows the path after PathUtil.trimPath, while the later target-path
		// line shows it as stored. Both this line and the URL line expect setTargetPath and a
		// non-null URL beforehand.
		output.println( 
				"    " +
				bundle.getString("portlet.delete.explanation", 
						new Object[] {
							PathUtil.trimPath(_targetPath)
							
						})
		);
		
		

		output.println(
				"    "
					+ bundle.getString("pznload.field.serverUrl_S", new Object[] { _targetUrl.toExternalForm()})
		);

		output.println("    " + bundle.getString("pznload.field.targetPath_S", new Object[] { _targetPath })
		);

		output.println("");

	} //printTask


	/**
	 * @param taskId
	 * @param startTime
	 * @return a new 	DeleteRequestInfo object
	 */
	public DeleteRequestInfoImpl getDeleteRequestInfo(String taskId, Calendar startTime) {

		// Builds a new request that carries the path, workspace, repository and task id, and uses
		// the user name as the owner.
		DeleteRequestInfoImpl _deleteRequestInfo = new DeleteRequestInfoImpl();

		_deleteRequestInfo.setTargetPath(_targetPath);
		
	
		_deleteRequestInfo.setTargetWorkspace(_targetWorkspace);
		_deleteRequestInfo.setTargetRepository(_targetRepository);	
		_deleteRequestInfo.setTaskId(taskId);
		_deleteRequestInfo.setOwnerId(_userName);
		return _deleteRequestInfo;
	} //getDeleteRequestInfo
	
	public IDeleteTaskInfo getDeleteTaskInfo(){
		// The same user name and password fill both the owner and the remote credentials, so the
		// remote target is reached as the local user.
		DeleteTaskInfoImpl taskInfo = new DeleteTaskInfoImpl();

		taskInfo.setTargetPath(_targetPath);
		taskInfo.setTargetRepository(_targetRepository);
		taskInfo.setTargetWorkspace(_targetWorkspace);
		taskInfo.setOwnerId(_userName);
		taskInfo.setPassword(_password);
		taskInfo.setTargetUrl(_targetUrl);
		taskInfo.setRemoteUser(_userName);
		taskInfo.setRemotePassword(_password);

		
		return taskInfo;
		
	}

	public String getTargetPath() {
		return _targetPath;
	}

	/**
	 * The prefix marks the id as a delete task; the rest comes from TaskIdGenerator, so the id
	 * depends on the path set by setTargetPath.
	 */
	public String generateTaskId() {
		return "pznDelete_" + TaskIdGenerator.generateTaskId(getTargetPath());
	} //generateTaskID

	public URL getTargetPublishServletUrl() {
		return _targetUrl;
	}

	protected void setTargetPath(String path) {
		_targetPath = path;

		_targetPath = PathUtil.ensureLeadingSlash(_targetPath);
	}

	protected void setTargetUrl(String url) throws UsageException {
		try {
			// A malformed string leaves the previous URL in place. It is raised as a
			// UsageException carrying the offending text, so the command line reports it as a
			// usage error.
			_targetUrl = new URL(url);
		}
		catch (MalformedURLException e) {
			throw new UsageException("publish.pznload.error.invalidUrl", new String[] { url });
		}
	}
	

	/**
	 * @param workspace
	 */
	protected void setTargetWorkspace(String workspace) {
		_targetWorkspace = workspace;
	}
	
	public String getTargetWorkspace(){
		return _targetWorkspace;
	}

	/**
	 * Gets the _targetRepository.
	 * @return Returns a String
	 */
	public String getTargetRepository() {
		return _targetRepository;
	}

	/**
	 * Sets the _targetRepository.
	 * @param repository The _targetRepository to set
	 */
	protected void setTargetRepository(String repository) {
		_targetRepository = repository;
	}

	

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[ExportSettings");
		buffer.append(" targetWorkspace=");
		buffer.append(_targetWorkspace);
		buffer.append(" targetRepository=");
		buffer.append(_targetRepository);		
		buffer.append(" targetPath=");
		buffer.append(_targetPath);
		buffer.append(" serverUrl=");
		buffer.append(_targetUrl);
		buffer.append(" userName=");
		buffer.append(_userName);
		buffer.append(" password=");
		// Only whether a password is set is revealed, never its value.
		buffer.append(_password != null ? "*********" : "null");
		buffer.append(" force_delete=");
		buffer.append(_force_delete);
		buffer.append("]");
		return buffer.toString();
	} //toString

	public String getPassword() {
		return _password;
	}

	public String getUserName() {
		return _userName;
	}

	protected void setPassword(String _password) {
		this._password = _password;
	}

	protected void setUserName(String userName) {
		this._userName = userName;
	}

	/**
	 * @return IUserInfo
	 */
	public IUserInfo getUserInfo() {

		final String userName = getUserName();
		// The user name is captured when getUserInfo is called, so a later setUserName does not
		// change an IUserInfo already returned. Debug logging runs on each getUserName call.
		IUserInfo user = new IUserInfo() {
			@Override
			public String getUserName() {
				if (log.isDebugEnabled()) {
					log.debug("getUserInfo", "get user info name", userName);
				}
				return userName;
			} //getUserName

			/* (non-Javadoc)
			 * @see com.ibm.websphere.personalization.publish.task.IUserInfo#getLtpaToken()
			 */
			@Override
			public String getLtpaToken() {
				// No LTPA token is supplied; callers always get null.
				return null;
			} //getLtpaToken
		}; // anonymous class

		return user;

	} //getUserInfo


	public boolean isForceDelete() {
		return _force_delete;
	}

	public void setForceDelete(boolean deleteMode) {
		this._force_delete = deleteMode;

	}

}//DeleteSettings
