package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.servlet.command.AbstractCommandParameters;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.util.EqualityUtil;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletRequest;

/**
 * This is the implementation of the IDeleteTaskInfo interface.  It contains
 * the information required to perform a delete.
 */
public class DeleteTaskInfoImpl extends AbstractCommandParameters implements IDeleteTaskInfo {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final Logger log = LogFactory.getLog(DeleteTaskInfoImpl.class);
	/**
	 * Any field may be null. The setters turn a blank repository, workspace or target path into
	 * null, but the request readers do this only for repository and workspace.
	 */
	private String _targetPath = null;
	private String _ownerId = null;
	private String _ownerName = null;
	/**
	 * Both passwords are transient, so Java serialization drops them and a deserialized copy holds
	 * null.
	 */
	private transient String _password = null;
	private String _targetRepository = null;
	private String _targetWorkspace = null;
	private String _remoteUser = null;
	private transient String _remotePassword = null;
	private URL _targetUrl = null;


/**
 * Creates a task info object with everything set to null.
 */
public DeleteTaskInfoImpl() 
{
	super();
}
/**
 * Copies the target repository, target path, owner id and owner name
 * from another task info.
 */
public DeleteTaskInfoImpl(IDeleteTaskInfo other) throws InvalidTaskException 
{
	// Only repository, target path, owner id and owner name are copied. Workspace, both passwords,
	// remote user and target URL stay null.
	this._targetRepository = (other.getTargetRepository() != null)? new String(other.getTargetRepository()): null;

	String targetPath = other.getTargetPath();
	if (targetPath != null)
	{
		this._targetPath = targetPath;
	}
	else
	{
		this._targetPath = null;
	}

	this._ownerId = (other.getOwnerId() != null)? new String(other.getOwnerId()): null;
	this._ownerName = (other.getOwnerName() != null)? new String(other.getOwnerName()): null;
	return;
}
/**
 * Reads the task info from the request parameters.
 */
public DeleteTaskInfoImpl(ServletRequest request) throws InvalidArgumentException
{
	super();
	_targetRepository = findTargetRepository(request);
	_targetWorkspace = findTargetWorkspace(request);
	_targetPath = findTargetPath(request);
	// findOwnerId throws when oid is missing or blank, so an instance built from a request always
	// has an owner id.
	_ownerId = findOwnerId(request);
	_ownerName = findOwnerName(request);
	// Both readers unmask the same ru parameter independently: index 0 is the user and index 1 is
	// the password.
	_remoteUser = findRemoteUser(request);
	_remotePassword = findRemotePassword(request);
	_targetUrl = findTargetUrl(request);
}
/**
 * Retrieve the name of the target repository to use
 *
 * @return repository name of the target repository to use
 */
protected String findTargetRepository(ServletRequest request) throws InvalidArgumentException
{
	String targetRepository = request.getParameter("tRep");

	// A whitespace-only value is treated as absent.
	if ((targetRepository != null) && (targetRepository.trim().length() == 0))
	{
		targetRepository = null;
	}
	return PathUtil.convertEncoding(targetRepository, request.getCharacterEncoding(), "UTF-8");
}
/**
 * Retrieve the name of the target workspace to use
 *
 * @return Name of the target workspace to use
 */
protected String findTargetWorkspace(ServletRequest request) throws InvalidArgumentException
{
	String targetWorkspace = request.getParameter("tWrk");

	if ((targetWorkspace != null) && (targetWorkspace.trim().length() == 0))
	{
		targetWorkspace = null;
	}
	return PathUtil.convertEncoding(targetWorkspace, request.getCharacterEncoding(), "UTF-8");
}
/**
 * Retrieve the target path for the delete
 *
 * @return Target path for the delete
 */
protected String findTargetPath(ServletRequest request) throws InvalidArgumentException
{
	String targetPath = request.getParameter("tgtPth");

	// Unlike repository and workspace, a blank path is kept as it is; only a missing one is null.
	if (targetPath != null)
	{
		targetPath = PathUtil.convertEncoding(targetPath, request.getCharacterEncoding(), "UTF-8");
	}
	return targetPath;
}
/**
 * Retrieve the Url to send the delete to
 *
 * @return URL Url to send the delete to, or null if missing or malformed
 */
protected URL findTargetUrl(ServletRequest request) throws InvalidArgumentException
{
	String targetUrl = request.getParameter("tUrl");
	URL tgt;

	if (targetUrl != null)
	{
		try
		{
			// A malformed tUrl gives null, just like a missing one, so later code cannot tell the
			// two apart.
			tgt = new URL(targetUrl);
		}
		catch (MalformedURLException e)
		{
			tgt = null;
		}
	}
	else
	{
		tgt = null;
	}
	return tgt;
}
/**
 * Retrieve the owner ID for the delete
 *
 * @return String Owner ID for the delete
 */
protected String findOwnerId(ServletRequest request) throws InvalidArgumentException
{
	String ownerId = request.getParameter("oid");

	// The owner id is the one required parameter; a missing or whitespace-only value fails the
	// whole request.
	if ((ownerId != null) && (ownerId.trim().length() != 0))
	{
		return ownerId;
	}
	else
	{
		throw new InvalidArgumentException("No owner id provided");
	}
}
/**
 * Retrieve the owner name for the delete
 *
 * @return String Owner name for the delete
 */
protected String findOwnerName(ServletRequest request) throws InvalidArgumentException
{
	// There is no blank check, so an empty oName stays an empty string.
	String ownerName = request.getParameter("oName");

	return ownerName;
}
/**
 * Retrieve the remoteUser, the first of the masked values in the
 * remote user parameter
 *
 * @return String remoteUser
 */
protected String findRemoteUser(ServletRequest request) throws InvalidArgumentException
{
	String remoteUc = request.getParameter("ru");

	if ((remoteUc != null) && (remoteUc.trim().length() != 0))
	{
		String[] parms = UrlUtil.unmaskValues(remoteUc);

		if ((parms != null) && (parms.length > 0))
		{
			remoteUc = parms[0];
		}
	}
	else
	{
		remoteUc = null;
	}
	return remoteUc;
}
/**
 * Retrieve the password for the remoteUser, the second of the masked
 * values in the remote user parameter
 *
 * @return String remote password
 */
protected String findRemotePassword(ServletRequest request) throws InvalidArgumentException
{
	String remoteUc = request.getParameter("ru");

	if ((remoteUc != null) && (remoteUc.trim().length() != 0))
	{
		String[] parms = UrlUtil.unmaskValues(remoteUc);

		// If only one value is unmasked, there is no password and null is returned.
		remoteUc = ((parms != null) && (parms.length > 1)) ? parms[1] : null;
	}
	else
	{
		remoteUc = null;
	}
	return remoteUc;
}
/**
 * Write the masked remote user and password to the request body, so they stay out of the URL.
 *
 * @param writer HttpUrlConnectionWriter to which the data should be appended.
 *
 * @exception IOException Unable to write the data to the writer
 */
public void writeToRequest(HttpUrlConnectionWriter writer) throws IOException
{
	// User and password travel together as one masked ru value, in the form findRemoteUser and
	// findRemotePassword read back.
	writer.writeParameter("ru", UrlUtil.maskValues(new String[] {getRemoteUser(), getRemotePassword()}));
}
/**
 * Append the data as query string arguments so that it can be sent to the server.
 *
 * @param writer StringBuffer to which the data should be appended.
 *
 * @exception IOException Unable to write the data to the writer
 */
public void writeToRequest(StringBuffer writer) throws IOException
{
	// No credentials are written here; they go only through the HttpUrlConnectionWriter overload.
	UrlUtil.addParameter("tgtPth", getTargetPath(),writer);
	UrlUtil.addParameter("tUrl", (getTargetPublishServletUrl() != null) ? getTargetPublishServletUrl().toString() : null,writer);
	UrlUtil.addParameter("tRep", getTargetRepository(),writer);
	UrlUtil.addParameter("tWrk", getTargetWorkspace(),writer);
	UrlUtil.addParameter("oid", getOwnerId(),writer);
	UrlUtil.addParameter("oName", getOwnerName(),writer);
}
public String getTargetPath() {
	return this._targetPath;
}
public String getOwnerId() {
	return this._ownerId;
}
public String getOwnerName() {
	return this._ownerName;
}
public void setOwnerId(String loginUserId) {
	_ownerId = loginUserId;
}
public void setOwnerName(String loginUserId) {
	_ownerName = loginUserId;
}
/**
 * Get the password of the person who submitted this job (or who should be
 * associated with this job.)
 */
public String getPassword() {
	return this._password;
}
public void setPassword(String password) {
	_password = password;
}
/**
 * Get the name of the destination workspace.
 *
 * @return String - Name of destination workspace, or null if none is set
 */
public String getTargetWorkspace() 
{
	return this._targetWorkspace;
}
/**
 * Get the name of the destination repository.
 *
 * @return String - Name of the destination repository
 */
public String getTargetRepository() 
{
	return this._targetRepository;
}
/**
 * Set the target path; a blank value is stored as null.
 *
 * @param path Path on the destination server
 */
public void setTargetPath(String path) 
{
	_targetPath = path;
	if ((_targetPath != null) && (_targetPath.trim().length() == 0))
	{
		_targetPath = null;
	}
}
/**
 * Get the URL of the publish servlet at the destination.
 *
 * @return URL - URL of the publish servlet at the destination
 */
public URL getTargetPublishServletUrl() 
{
	return this._targetUrl;
}
public void setTargetUrl(URL targetUrl) {
	_targetUrl = targetUrl;
}
/**
 * Set the target workspace; a blank value is stored as null.
 *
 * @param workspace Name of the destination workspace
 */
public void setTargetWorkspace(String workspace) 
{
	_targetWorkspace = workspace;

	if ((_targetWorkspace != null) && (_targetWorkspace.trim().length() == 0))
	{
		_targetWorkspace = null;
	}

}
/**
 * Set the target repository; a blank value is stored as null.
 */
public void setTargetRepository(String repName) 
{
	_targetRepository = repName;

	if ((_targetRepository != null) && (_targetRepository.trim().length() == 0))
	{
		_targetRepository = null;
	}

}
public void setRemoteUser(String user) {
	_remoteUser = user;
}
public void setRemotePassword(String password) {
	_remotePassword = (password != null) ? new String(password) : null;
}
public String getRemoteUser() {
	return _remoteUser;
}
public String getRemotePassword() {
	return _remotePassword;
}
/**
 * Returns a boolean value indicating whether the supplied object is
 * exactly the same as this one.
 *
 * @return boolean - true if the supplied object is equivalent to this
 *                   one, otherwise false is returned.
 */
public boolean isEqual(IDeleteTaskInfo o) 
{
	// The target URL is not compared, so two infos that differ only in URL are equal. A null o
	// throws NullPointerException.
	boolean result = false;

	if (this == o)
	{
		result = true;
	}
	else
	{
		boolean bReturn = EqualityUtil.areEqual(this._targetPath, o.getTargetPath());
		bReturn = bReturn && EqualityUtil.areEqual(this._targetRepository, o.getTargetRepository());
		bReturn = bReturn && EqualityUtil.areEqual(this._targetWorkspace, o.getTargetWorkspace());
		bReturn = bReturn && EqualityUtil.areEqual(this._ownerId, o.getOwnerId());
		bReturn = bReturn && EqualityUtil.areEqual(this._ownerName, o.getOwnerName());
		bReturn = bReturn && EqualityUtil.areEqual(this._password, o.getPassword());
		bReturn = bReturn && EqualityUtil.areEqual(this._remoteUser, o.getRemoteUser());
		bReturn = bReturn && EqualityUtil.areEqual(this._remotePassword, o.getRemotePassword());

		result = bReturn;
	}

	return result;
}
/**
 * @return java.lang.String description with the remote password masked
 */
public String toString() 
{
	StringBuffer buf = new StringBuffer();

	buf.append("[ExportTaskInfoImpl");
	buf.append(" remoteUser=");
	buf.append(_remoteUser);
	buf.append(" remotePassword=");
	// Prints **** whenever a password is set, even an empty one, and nothing when it is null.
	// Owner name and password are left out.
	buf.append((_remotePassword != null) ? "****" : "");
	buf.append(" targetRepository=");
	buf.append(_targetRepository);
	buf.append(" targetWorkspace=");
	buf.append(_targetWorkspace);
	buf.append(" ownerId=");
	buf.append(_ownerId);
	buf.append(" targetUrl=");
	buf.append(_targetUrl);
	buf.append(" targetPath=");
	buf.append(_targetPath);
	buf.append("]");

	return buf.toString();
} 
}
