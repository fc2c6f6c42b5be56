/*
 * Holds the parameters of one publish request, read from a servlet request by the constructor or
 * set through setters. It is written back out as parameters to an HttpUrlConnectionWriter or a URL
 * string buffer under the same names the find methods read. Unlike the delete variant, it carries
 * a delete mode and the target host and port. Host and port are taken from the server that
 * received the servlet request, not from its parameters, and writeToRequest does not send them.
 * Construction fails when the task id or owner id is blank, or when smart deletion is asked for
 * without a usable start time.
 */
package com.ibm.websphere.personalization.publish.request;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.task.DeleteMode;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletRequest;

public class PublishRequestInfoImpl implements IPublishRequestInfo {
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Used only by findStartTime, to record a start time that cannot be parsed.
	 */
	private static final Logger log = LogFactory.getLog(PublishRequestInfoImpl.class);

	private String _targetWorkspace = null;
	private String _targetRepository = null;
	/**
	 * Default kept by the no-arg constructor; findDeleteMode also falls back to it.
	 */
	private DeleteMode _deleteMode = DeleteMode.NO_DELETE;
	private String _taskId = null;
	private Calendar _publishStartTime = null;
	private String _ownerId = null;
	/**
	 * Set only by the request constructor and has no setter, so it stays null on an object built
	 * with the no-arg constructor.
	 */
	private String _targetHost = null;
	private String _targetPort = null;

	public PublishRequestInfoImpl() {
	}
	/**
	 * Reads the request info from the parameters of the given request.
	 */
	public PublishRequestInfoImpl(ServletRequest request) throws InvalidArgumentException {
		_targetWorkspace = findTargetWorkspace(request);
		_targetRepository = findTargetRepository(request);
		_targetHost = request.getServerName();
		// The port as received, in decimal text; for example, a request served on 9080 gives
		// "9080".
		_targetPort = String.valueOf(request.getServerPort());
		_deleteMode = findDeleteMode(request);
		_taskId = findTaskId(request);
		_publishStartTime = findStartTime(request);
		_ownerId = findOwnerId(request);
		// Checked after every find has run. For example, smtDel selecting smart deletion with sttm
		// "abc" gets a null start time and is rejected; with sttm "0" the time is non-null and
		// construction succeeds.
		if (_publishStartTime == null && _deleteMode == DeleteMode.SMART_DELETE) {
			throw new InvalidArgumentException("Cannot perform smart deletion without the start time of the publish server");
		}
	}
	/**
	 * @return java.lang.String
	 * @param request javax.servlet.ServletRequest
	 */
	protected String findTargetWorkspace(ServletRequest request) throws InvalidArgumentException {
		String value = request.getParameter("tWrk");
		if ((value != null) && (value.trim().length() == 0))
			value = null;
		return PathUtil.convertEncoding(value, request.getCharacterEncoding(), "UTF-8");
	}
	/**
	 * @return java.lang.String
	 * @param request javax.servlet.ServletRequest
	 */
	protected String findTargetRepository(ServletRequest request) throws InvalidArgumentException {
		String value = request.getParameter("tRep");
		if ((value != null) && (value.trim().length() == 0))
			value = null;
		return PathUtil.convertEncoding(value, request.getCharacterEncoding(), "UTF-8");
	}
	protected DeleteMode findDeleteMode(ServletRequest request) {
		// The raw parameter, null or not, goes to DeleteMode.valueOf; whenever that yields null,
		// NO_DELETE is used.
		DeleteMode dm = DeleteMode.valueOf(request.getParameter("smtDel"));
		return dm != null ? dm : DeleteMode.NO_DELETE;
	}
	/**
	 * @return java.lang.String
	 * @param request javax.servlet.ServletRequest
	 * @exception InvalidArgumentException if no task id is given
	 */
	protected String findTaskId(ServletRequest request) throws InvalidArgumentException {
		String taskId = request.getParameter("taskId");
		// Only the blank check trims; a non-blank id is kept exactly as sent.
		if (taskId == null || taskId.trim().length() == 0)
			throw new InvalidArgumentException("The task id is required to start a publish");
		return taskId;
	}
	/**
	 * @return java.util.Calendar, or null if no valid start time is given
	 * @param request javax.servlet.ServletRequest
	 */
	protected Calendar findStartTime(ServletRequest request) throws InvalidArgumentException {
		Calendar startTime = null;
		String timeStr = request.getParameter("sttm");
		if (timeStr != null && timeStr.trim().length() > 0) {
			startTime = Calendar.getInstance();
			try {
				// Milliseconds since the epoch in decimal: "1000" gives one second after the
				// epoch. Text such as " 1000" or "12.5" throws NumberFormatException, which the
				// catch turns into null.
				startTime.setTime(new Date(Long.valueOf(timeStr).longValue()));
			} catch (NumberFormatException e) {
				if (log.isDebugEnabled())
					log.debug("findStartTime", "start time", timeStr);
				log.debug("findStartTime", "unable to load start time", e);
				startTime = null;
			}
		}
		// Null for a missing, blank or unparsable value; the constructor relies on that null to
		// refuse smart deletion.
		return startTime;
	}
	/**
	 * @return java.lang.String
	 * @param request javax.servlet.ServletRequest
	 * @exception InvalidArgumentException if no owner id is given
	 */
	protected String findOwnerId(ServletRequest request) throws InvalidArgumentException {
		String ownerId = request.getParameter("oid");
		// A null or whitespace-only "oid" is rejected; any other value is kept untrimmed.
		if (ownerId == null || ownerId.trim().length() == 0)
			throw new InvalidArgumentException("No owner id provided");
		return ownerId;
	}
	/**
	 * @return java.lang.String
	 */
	public String getOwnerId() {
		return _ownerId;
	}
	/**
	 * @param value java.lang.String
	 */
	public void setOwnerId(String value) {
		_ownerId = value;
	}
	/**
	 * @return java.lang.String
	 */
	public String getTaskId() {
		return _taskId;
	}
	public String getTargetHost() {
		return _targetHost;
	}
	public String getTargetPort() {
		return _targetPort;
	}
	public void setTaskId(String value) {
		_taskId = value;
	}
	public String getTargetWorkspace() {
		return _targetWorkspace;
	}
	public String getTargetRepository() {
		return _targetRepository;
	}
	public DeleteMode getDeleteMode() {
		// setDeleteMode accepts null, so this getter substitutes NO_DELETE; writeToRequest
		// therefore always sends a mode's string form.
		return _deleteMode != null ? _deleteMode : DeleteMode.NO_DELETE;
	}
	public void setDeleteMode(DeleteMode deleteMode) {
		_deleteMode = deleteMode;
	}
	public void setTargetWorkspace(String value) {
		_targetWorkspace = value;
	}
	public void setTargetRepository(String targetRepository) {
		_targetRepository = targetRepository;
	}
	/**
	 * Writes all the data for this request info as request parameters.
	 * @param writer HttpUrlConnectionWriter
	 */
	public void writeToRequest(HttpUrlConnectionWriter writer) throws IOException {
		// Host and port are not sent, and an unset start time goes out as "0" through
		// getPublishStartTime.
		writer.writeParameter("smtDel", String.valueOf(getDeleteMode()));
		writer.writeParameter("tWrk", getTargetWorkspace());
		writer.writeParameter("tRep", getTargetRepository());
		writer.writeParameter("taskId", getTaskId());
		writer.writeParameter("sttm", String.valueOf(getPublishStartTime().getTimeInMillis()));
		writer.writeParameter("oid", getOwnerId());
	}
	/**
	 * Appends all the data for this request info as URL parameters.
	 * @param sb java.lang.StringBuffer
	 */
	public void writeToRequest(StringBuffer sb) throws IOException {
		// Same names, values and order as the writer variant, appended to sb by
		// UrlUtil.addParameter.
		UrlUtil.addParameter("smtDel", String.valueOf(getDeleteMode()), sb);
		UrlUtil.addParameter("tWrk", getTargetWorkspace(), sb);
		UrlUtil.addParameter("tRep", getTargetRepository(), sb);
		UrlUtil.addParameter("taskId", getTaskId(), sb);
		UrlUtil.addParameter("sttm", String.valueOf(getPublishStartTime().getTimeInMillis()), sb);
		UrlUtil.addParameter("oid", getOwnerId(), sb);
	}
	/**
	 * @return java.util.Calendar
	 */
	public Calendar getPublishStartTime() {
		// An unset time yields a new Calendar at epoch 0 on each call; it is not stored back into
		// the field.
		if (_publishStartTime == null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(0));
			return cal;
		}
		return _publishStartTime;
	}
	/**
	 * @param value java.util.Calendar
	 */
	public void setPublishStartTime(Calendar value) {
		_publishStartTime = value;
	}

	/**
	 * Host and port are left out, and the start time is the raw field, so an unset one prints as
	 * null.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[PublishRequestInfoImpl");
		buf.append(" taskId=");
		buf.append(_taskId);
		buf.append(" ownerId=");
		buf.append(_ownerId);
		buf.append(" targetWorkspace=");
		buf.append(_targetWorkspace);
		buf.append(" targetRepository=");
		buf.append(_targetRepository);
		buf.append(" startTime=");
		buf.append(_publishStartTime);
		buf.append(" deleteMode=");
		buf.append(_deleteMode);
		buf.append("]");

		return buf.toString();
	}
}
