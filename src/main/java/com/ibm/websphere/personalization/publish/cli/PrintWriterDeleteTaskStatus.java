/*
 * Tracks the state of one delete task and echoes each state change as a localized line on a
 * PrintStream. Each task callback records the state, the start or finish time and the latest
 * message, then prints a line built from the bundle, the date and that message. The full
 * constructor supplies the stream, bundle and task info, and only an object built that way can
 * print on callbacks. An object from the no-arg constructor can still receive its task info once
 * through setTaskInfo.
 */
package com.ibm.websphere.personalization.publish.cli;

import com.ibm.websphere.personalization.publish.PublishMessage;
import com.ibm.websphere.personalization.publish.PublishMessages;
import com.ibm.websphere.personalization.publish.task.IDeleteTaskInfo;
import com.ibm.websphere.personalization.publish.task.IModifiableDeleteTaskStatus;
import com.ibm.websphere.personalization.publish.task.IUserInfo;
import com.ibm.websphere.personalization.publish.task.PublishTaskState;

import java.io.PrintStream;
import java.util.Date;
import java.util.Locale;

public class PrintWriterDeleteTaskStatus implements IModifiableDeleteTaskStatus {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Guards setTaskInfo so the task info is assigned at most once; the full constructor counts as
	 * that assignment.
	 */
	private boolean _fInfoSet = false;

	private String _taskId = null;
	/**
	 * Starts as not started. Only the task callbacks change it, and they accept transitions in any
	 * order.
	 */
	private PublishTaskState _status = PublishTaskState.SOURCE_NOT_STARTED;
	private Date _startTime = null;
	private Date _finishTime = null;
	private IDeleteTaskInfo _info = null;
	private IUserInfo _user = null;
	private PublishMessages _bundle = null;
	private PublishMessage _message = null;
	private PrintStream _output = null;

	private Locale _locale = null;

	/**
	 * @param taskId
	 * @param info
	 * @param user
	 * @param output
	 * @param locale
	 */
	public PrintWriterDeleteTaskStatus(
		String taskId,
		IDeleteTaskInfo info,
		IUserInfo user,
		PrintStream output,
		Locale locale) {
		if (output == null) {
			throw new IllegalArgumentException("Must specify a PrintStream");
		}
		_locale = locale;

		// A null locale falls back to the JVM default, which then also sets the language of the
		// message bundle.
		if (_locale == null) {
			_locale = Locale.getDefault();
		}
		_output = output;
		_bundle = new PublishMessages(_locale);

		_user = user;
		_taskId = taskId;
		_info = info;

		_fInfoSet = true;
	} //PrintWriterDeleteTaskStatus

	public PrintWriterDeleteTaskStatus() {
		super();
	}

	public String getTaskId() {
		return _taskId;
	}

	public PublishTaskState getStatus() {
		return _status;
	}

	public Date getStartTime() {
		// Before taskStarted this returns the epoch, Date(0), rather than null. getFinishTime has
		// no such fallback and returns null until a finishing callback sets it.
		if (_startTime == null)
			return new Date(0);
		return _startTime;
	}

	public IDeleteTaskInfo getTaskInfo() {
		return _info;
	}

	public IUserInfo getUserInfo() {
		return _user;
	}

	public Date getFinishTime() {
		return _finishTime;
	}

	public String getStatusMessage(Locale locale) {
		if (_message != null) {
			return _message.getMessage(locale);
		} else {
			// When no message has been recorded yet, the result is an empty string.
			return "";
		}
	}
	protected void setStatusMessage(PublishMessage message) {
		_message = message;
	}

	/* (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.task.IModifiableDeleteTaskStatus#setTaskInfo(com.ibm.websphere.personalization.publish.task.IDeleteTaskInfo)
	 */
	public void setTaskInfo(IDeleteTaskInfo taskInfo) {
		if (_fInfoSet)
			throw new IllegalStateException("Info already set");
		_fInfoSet = true;
		_info = taskInfo;
	}

	/**
	 * @see com.ibm.websphere.personalization.publish.task.IModifiableDeleteTaskStatus#taskCancelled(java.util.Date, com.ibm.websphere.personalization.publish.PublishMessage)
	 */
	public void taskCancelled(Date date, PublishMessage message) {
		_status = PublishTaskState.SOURCE_CANCELLED;
		_finishTime = date;
		setStatusMessage(message);

		// The printed text uses the constructor locale, whatever locale other callers pass to
		// getStatusMessage.
		_output.println(
			_bundle.getString(
				"publish.pznload.status.cancelled_SS",
				new Object[] { date.toString(), getStatusMessage(_locale)}));

	} //taskCancelled

	/**
	 * @see com.ibm.websphere.personalization.publish.task.IModifiableDeleteTaskStatus#taskCompleted(java.util.Date, com.ibm.websphere.personalization.publish.PublishMessage)
	 */
	public void taskCompleted(Date date, PublishMessage message) {
		// Completion, cancellation and failure all record the finish time; only taskStarted sets
		// the start time.
		_status = PublishTaskState.SOURCE_COMPLETED;
		_finishTime = date;
		setStatusMessage(message);
		_output.println(
			_bundle.getString(
				"publish.pznload.status.completed_SS",
				new Object[] { date.toString(), getStatusMessage(_locale)}));

	} //taskCompleted

	/**
	 * @see com.ibm.websphere.personalization.publish.task.IModifiableDeleteTaskStatus#taskFailed(java.util.Date, com.ibm.websphere.personalization.publish.PublishMessage)
	 */
	public void taskFailed(Date date, PublishMessage message) {
		_status = PublishTaskState.SOURCE_FAILED;
		_finishTime = date;
		setStatusMessage(message);

		_output.println(
			_bundle.getString(
				"publish.pznload.status.failed_SS",
				new Object[] { date.toString(), getStatusMessage(_locale)}));
		// For a failure, the stack trace of the attached exception follows on the same stream.
		if (message.getException() != null) {
			message.getException().printStackTrace(_output);
		}
	} //taskFailed

	/**
	 * @see com.ibm.websphere.personalization.publish.task.IModifiableDeleteTaskStatus#taskStarted(java.util.Date, com.ibm.websphere.personalization.publish.PublishMessage)
	 */
	public void taskStarted(Date date, PublishMessage message) {
		_status = PublishTaskState.SOURCE_RUNNING;
		_startTime = date;
		setStatusMessage(message);
		_output.println(
			_bundle.getString(
				"publish.pznload.status.started_SS",
				new Object[] { date.toString(), getStatusMessage(_locale)}));

	} //taskStarted

	/**
	 * @see com.ibm.websphere.personalization.publish.task.IModifiableDeleteTaskStatus#taskMessage(java.util.Date, com.ibm.websphere.personalization.publish.PublishMessage)
	 */
	public void taskMessage(Date date, PublishMessage message) {
		// An informational message replaces the stored message but leaves the status and times
		// unchanged.
		setStatusMessage(message);
		_output.println(
			_bundle.getString(
				"publish.pznload.status.message_SS",
				new Object[] { date.toString(), getStatusMessage(_locale)}));

	} //taskMessage

} //PrintWriterDeleteTaskStatus
