/*
 * Holds the task id and the commit-or-rollback decision for finishing a publish task. The values
 * are either parsed from a servlet request or set through setters, and writeToRequest writes them
 * back out as request parameters for a remote call. The request constructor validates both values,
 * so an instance built that way starts with a non-blank task id and a known action. The decision
 * is a single flag, so rollback means simply not commit.
 */
package com.ibm.websphere.personalization.publish.command.commit;

import com.ibm.websphere.personalization.servlet.command.AbstractCommandParameters;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;

import java.io.IOException;

import javax.servlet.ServletRequest;

/**
 * Parameters of the publish commit command: the task id and whether to
 * commit or roll back. Missing or invalid values raise an
 * {@link InvalidArgumentException}.
 */
public class PublishCommitParameters extends AbstractCommandParameters {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, " + "(C) Copyright Example Corp. 2001, 2004 - All Rights reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure " + "restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private static final String COMMIT_ACTION = "commit";
	private static final String ROLLBACK_ACTION = "rollback";
	
	/**
	 * Null until parsed or set; the request constructor rejects a null or blank value.
	 */
	private String _taskId = null;
	/**
	 * True for commit, false for rollback; the no-argument constructor therefore starts as
	 * rollback.
	 */
	private boolean _fCommit = false;

	public PublishCommitParameters() {
		super();
	}
	
	public PublishCommitParameters(ServletRequest request) throws InvalidArgumentException {
		super(request);
		_taskId = findTaskId(request);
		
		_fCommit = findCommitDecision(request);
	}

	protected String findTaskId(ServletRequest request) throws InvalidArgumentException {
		String taskId = request.getParameter("taskId");
		// A value blank after trimming, such as "  ", counts as missing. Otherwise the untrimmed
		// value is returned.
		if(taskId == null || taskId.trim().length() == 0)
			throw new InvalidArgumentException("The task id is required to finish a publish");
		
		return taskId;
	}
	
	
	protected boolean findCommitDecision(ServletRequest request) throws InvalidArgumentException {
		String action = request.getParameter("action");
		boolean decision = false;
		// Matching is exact and case-sensitive, so "Commit" or a missing action throws instead of
		// falling back to a default.
		if(ROLLBACK_ACTION.equals(action))
			decision = false;
		else if(COMMIT_ACTION.equals(action))
			decision = true;
		else 
			throw new InvalidArgumentException("An action must be specified, 'commit' or 'rollback'");
			
		return decision;
	}
	
	public boolean isCommitAction() {
		return _fCommit;
	}
	
	public boolean isRollbackAction() {
		// Only one flag exists, so exactly one of isCommitAction and isRollbackAction is true.
		return !isCommitAction();
	}
	
	/**
	 * @return Returns the taskId.
	 */
	public String getTaskId() {
		return _taskId;
	}
	/**
	 * @param taskId The taskId to set.
	 */
	public void setTaskId(String taskId) {
		_taskId = taskId;
	}
	

	public void setRollbackAction() {
		_fCommit = false; 
	}
	
	public void setCommitAction() {
		_fCommit = true;
	}

	public void writeToRequest(HttpUrlConnectionWriter writer) throws IOException {
		writer.writeParameter("svCmd", "publishCommit");
		writer.writeParameter("taskId", getTaskId());
		// Maps the flag back to the same literal strings that findCommitDecision accepts.
		writer.writeParameter("action",  isCommitAction()?COMMIT_ACTION:ROLLBACK_ACTION);
		
	}
	

	public String toString() {
		StringBuffer buff  = new StringBuffer();
		buff.append("[PublishCommitParameters");
		buff.append(" taskId=");
		buff.append(_taskId);
		buff.append(" commit=");
		buff.append(_fCommit);
		buff.append("]");
		return buff.toString();
	}

}
