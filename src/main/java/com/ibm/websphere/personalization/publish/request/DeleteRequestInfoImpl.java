/*
 * Holds the parameters of one delete request, filled either from a servlet request's parameters by
 * the request constructor or through setters. The object can be written back out as parameters,
 * either to an HttpUrlConnectionWriter or appended to a URL string buffer. The constructor reads
 * each field through a protected find method in a fixed order; the task id and owner id are
 * required, and a blank one makes construction fail with InvalidArgumentException. writeToRequest
 * uses the same parameter names the find methods read (taskId, sttm, tgtPth, oid, tWrk, tRep), so
 * output written on one side can be read back by this constructor on the other. The target
 * workspace uuid is neither read nor written that way and is only set through its setter.
 */
package com.ibm.websphere.personalization.publish.request;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletRequest;

public class DeleteRequestInfoImpl implements IDeleteRequestInfo {
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Used only by findStartTime, to record a start time that cannot be parsed.
	 */
	private static final Logger log = LogFactory.getLog(DeleteRequestInfoImpl.class);

	private String _targetWorkspace = null;
	private String _targetPath = null;
	private String _taskId = null;
	private Calendar _deleteStartTime = null;
	/**
	 * Not touched by the request constructor, writeToRequest or toString; only
	 * setTargetWorkspaceUuid assigns it.
	 */
	private String _targetWorkspaceUuid = null;
	private String _targetRepository = null;
	private String _ownerId = null;

	/**
	 * Leaves every field null, so getDeleteStartTime reports the epoch until setExportStartTime is
	 * called.
	 */
	public DeleteRequestInfoImpl() {
	}

	/**
	 * Reads the request info from the parameters of the given request.
	 */
	public DeleteRequestInfoImpl(ServletRequest request)
			throws InvalidArgumentException {
		// The finds run in this order, so when both the task id and the owner id are blank, the
		// task id error is the one thrown; the optional fields before it never cause a failure.
		_targetWorkspace = findTargetWorkspace(request);
		_targetPath = findTargetPath(request);
		_targetRepository = findTargetRepository(request);
		_taskId = findTaskId(request);
		_deleteStartTime = findStartTime(request);
		_ownerId = findOwnerId(request);
	}

	/**
	 * @return java.lang.String
	 * @param request javax.servlet.ServletRequest
	 */
	protected String findTargetWorkspace(ServletRequest request)
			throws InvalidArgumentException {
		String value = request.getParameter("tWrk");
		// A whitespace-only value is turned into null before conversion, so an empty form field is
		// kept as absent rather than as a blank name.
		if (value != null && value.trim().length() == 0) value = null;
		// The value is passed to PathUtil.convertEncoding together with the request's declared
		// character encoding and "UTF-8", and its result is what gets stored.
		return PathUtil.convertEncoding(value, request.getCharacterEncoding(),
				"UTF-8");
	}

	/**
	 * @return java.lang.String
	 * @param request javax.servlet.ServletRequest
	 */
	protected String findTargetPath(ServletRequest request)
			throws InvalidArgumentException {
		String value = request.getParameter("tgtPth");
		// Same blank-to-null rule as the workspace, applied to the "tgtPth" parameter.
		if (value != null && value.trim().length() == 0) value = null;
		return PathUtil.convertEncoding(value, request.getCharacterEncoding(),
				"UTF-8");
	}

	/**
	 * @return java.lang.String
	 * @param request javax.servlet.ServletRequest
	 */
	protected String findTargetRepository(ServletRequest request)
			throws InvalidArgumentException {
		String value = request.getParameter("tRep");
		// Same blank-to-null rule, applied to the "tRep" parameter.
		if (value != null && value.trim().length() == 0) value = null;
		return PathUtil.convertEncoding(value, request.getCharacterEncoding(),
				"UTF-8");
	}

	/**
	 * @return java.lang.String
	 * @param request javax.servlet.ServletRequest
	 * @exception InvalidArgumentException if no task id is given
	 */
	protected String findTaskId(ServletRequest request)
			throws InvalidArgumentException {
		String taskId = request.getParameter("taskId");
		// Only the blank check trims; the value is returned as sent, so " t1 " is stored with its
		// spaces.
		if (taskId == null || taskId.trim().length() == 0)
			throw new InvalidArgumentException("The task id is required to start a publish");
		return taskId;
	}

	/**
	 * @return java.util.Calendar, or null if no valid start time is given
	 * @param request javax.servlet.ServletRequest
	 */
	protected Calendar findStartTime(ServletRequest request)
			throws InvalidArgumentException {
		Calendar startTime = null;
		// The value is read as milliseconds since the epoch in decimal; for example, "1000" gives
		// a Calendar one second after the epoch, in the default time zone.
		String timeStr = request.getParameter("sttm");
		if (timeStr != null && timeStr.trim().length() > 0) {
			startTime = Calendar.getInstance();
			try {
				// Long.valueOf does not trim, so " 1000" or "12.5" throws NumberFormatException,
				// and the catch turns that into a null result rather than an error.
				startTime.setTime(new Date(Long.valueOf(timeStr).longValue()));
			} catch (NumberFormatException e) {
				if (log.isDebugEnabled())
					log.debug("findStartTime", "start time", timeStr);
				log.debug("findStartTime", "unable to load start time", e);
				startTime = null;
			}
		}
		// Null when the parameter is missing, blank or not a whole number; this method never
		// throws despite its signature.
		return startTime;
	}

	/**
	 * @return java.lang.String
	 * @param request javax.servlet.ServletRequest
	 * @exception InvalidArgumentException if no owner id is given
	 */
	protected String findOwnerId(ServletRequest request)
			throws InvalidArgumentException {
		String ownerId = request.getParameter("oid");
		// Same rule as the task id: a null or whitespace-only "oid" is rejected, and any other
		// value is kept untrimmed.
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

	/**
	 * @param value java.lang.String
	 */
	public void setTaskId(String value) {
		_taskId = value;
	}

	/**
	 * Writes all the data for this request info as request parameters.
	 * 
	 * @param writer HttpUrlConnectionWriter
	 */
	public void writeToRequest(HttpUrlConnectionWriter writer) throws IOException {
		// The start time goes through getDeleteStartTime, not the field, so an unset time is sent
		// as "0". The receiver's findStartTime then parses "0" into a Calendar at the epoch rather
		// than null.
		writer.writeParameter("taskId", getTaskId());
		writer.writeParameter("sttm", String.valueOf(
				getDeleteStartTime().getTimeInMillis()));
		writer.writeParameter("tgtPth", getTargetPath());
		writer.writeParameter("oid", getOwnerId());
		writer.writeParameter("tWrk", getTargetWorkspace());
		writer.writeParameter("tRep", getTargetRepository());
	}

	/**
	 * Appends all the data for this request info as URL parameters.
	 * 
	 * @param sb java.lang.StringBuffer
	 */
	public void writeToRequest(StringBuffer sb) throws IOException {
		// Writes the same six names and values as the writer variant, in the same order, appended
		// to sb by UrlUtil.addParameter.
		UrlUtil.addParameter("taskId", getTaskId(), sb);
		UrlUtil.addParameter("sttm", String.valueOf(
				getDeleteStartTime().getTimeInMillis()), sb);
		UrlUtil.addParameter("tgtPth", getTargetPath(), sb);
		UrlUtil.addParameter("oid", getOwnerId(), sb);
		UrlUtil.addParameter("tWrk", getTargetWorkspace(), sb);
		UrlUtil.addParameter("tRep", getTargetRepository(), sb);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.request.IDeleteRequestInfo#getDeleteStartTime()
	 */
	public Calendar getDeleteStartTime() {
		// An unset time yields a new Calendar at epoch 0 on each call; it is not stored, so
		// changing it does not alter this object.
		if (_deleteStartTime == null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date(0));
			return cal;
		}
		return _deleteStartTime;
	}

	/**
	 * @param value java.util.Calendar
	 */
	public void setExportStartTime(Calendar value) {
		// Sets the value that getDeleteStartTime returns; passing null brings back the epoch
		// default.
		_deleteStartTime = value;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.request.IDeleteRequestInfo#getTargetWorkspaceUuid()
	 */
	public String getTargetWorkspaceUuid() {
		return _targetWorkspaceUuid;
	}

	/**
	 * @param uuid java.lang.String
	 */
	public void setTargetWorkspaceUuid(String uuid) {
		_targetWorkspaceUuid = uuid;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.request.IDeleteRequestInfo#getTargetWorkspace()
	 */
	public String getTargetWorkspace() {
		return _targetWorkspace;
	}

	/**
	 * @param workspace java.lang.String
	 */
	public void setTargetWorkspace(String workspace) {
		_targetWorkspace = workspace;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.request.IDeleteRequestInfo#getTargetPath()
	 */
	public String getTargetPath() {
		return _targetPath;
	}

	/**
	 * @param path java.lang.String
	 */
	public void setTargetPath(String path) {
		_targetPath = path;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.websphere.personalization.publish.request.IDeleteRequestInfo#getTargetRepository()
	 */
	public String getTargetRepository() {
		return _targetRepository;
	}

	/**
	 * @param rep java.lang.String
	 */
	public void setTargetRepository(String rep) {
		_targetRepository = rep;
	}

	/**
	 * Prints the raw fields, so an unset start time shows as null here even though
	 * getDeleteStartTime reports the epoch.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[PublishRequestInfoImpl");
		buf.append(" taskId=");
		buf.append(_taskId);
		buf.append(" ownerId=");
		buf.append(_ownerId);
		buf.append(" targetRepository=");
		buf.append(_targetRepository);
		buf.append(" targetWorkspace=");
		buf.append(_targetWorkspace);
		buf.append(" targetPath=");
		buf.append(_targetPath);
		buf.append(" startTime=");
		buf.append(_deleteStartTime);
		buf.append("]");

		return buf.toString();
	}
}
