/*
 * Holds the parameters of one publish task: its source paths, source repository and workspace,
 * target path, owner, and remote credentials. It moves them between HTTP requests in both
 * directions. The servlet-request constructor reads each value through a protected find* method,
 * and the two writeToRequest methods write them back out under the same parameter names. Plain
 * values go into a query string, while the user and password travel together as one masked "ru"
 * value in the request body. The copy constructor and isEqual let a caller duplicate a task and
 * compare tasks field by field.
 */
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
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.ServletRequest;

/**
 * Information about what we would like to publish: the source paths, repo
 * name, user etc
 */
public class PublishTaskInfoImpl extends AbstractCommandParameters implements IPublishTaskInfo {
	private static final Logger log = LogFactory.getLog(PublishTaskInfoImpl.class);
	/**
	 * Null or empty both mean "no source paths"; getSourcePaths reports either case as an empty
	 * array.
	 */
	private String[] _sourcePaths = null;
	private String _publishTargetPath = null;
	private String _ownerId = null;
	private String _ownerName= null;
	private String _sourceRepository=null;

	private String _remoteUser = null;
	/**
	 * Marked transient, so default Java serialization leaves the password out.
	 */
	private transient String _remotePassword=null;

	private String _sourceWorkspace= null;


    public PublishTaskInfoImpl() {
    }

    /** 
     * Copy constructor
     * 
     * @param rhs value to copy
     * @throws InvalidTaskException 
     */
    public PublishTaskInfoImpl(IPublishTaskInfo rhs) throws InvalidTaskException {
    	// Each non-null string is rebuilt with new String, so the copy shares no String instances
    	// with rhs; nulls stay null.
    	this._sourceRepository = rhs.getSourceRepository()!=null?new String(rhs.getSourceRepository()):null;
    	this._sourceWorkspace = rhs.getSourceWorkspace()!=null?new String(rhs.getSourceWorkspace()):null;
    	this._publishTargetPath = rhs.getPublishTargetPath()!=null?new String(rhs.getPublishTargetPath()):null;
    	this._remoteUser = rhs.getRemoteUser()!=null?new String(rhs.getRemoteUser()):null;
    	this._remotePassword = rhs.getRemotePassword()!=null?new String(rhs.getRemotePassword()):null;
    	
    	// The array is copied element by element, so later changes to rhs's array do not reach
    	// this copy.
    	String[] srcPaths = rhs.getSourcePaths();
    	if (null != srcPaths) {
    		this._sourcePaths = new String[srcPaths.length];
    		for (int i = 0; i < srcPaths.length; i++) {
				this._sourcePaths[i] = new String(srcPaths[i]);
			}
    	}
    	else
    	{
    		this._sourcePaths = null;
    	}
    	this._ownerId = rhs.getOwnerId()!=null?new String(rhs.getOwnerId()):null;
    	this._ownerName = rhs.getOwnerName()!=null?new String(rhs.getOwnerName()):null;
    }

    /**
     * Convenience constructor
     * 
     * @param servletRequest
     *            request to retrieve parameters from
     * @throws InvalidArgumentException
     *             invalid parameter found
     */
    public PublishTaskInfoImpl(ServletRequest servletRequest)
            throws InvalidArgumentException {
        // Missing ptPth or oid makes the helpers throw InvalidArgumentException, so construction
        // fails before any later field is read.
        this._sourceRepository = findSourceRepository(servletRequest);
        this._sourceWorkspace = findSourceWorkspace(servletRequest);
        this._publishTargetPath = findPublishTargetPath(servletRequest);
        this._sourcePaths = findSourcePaths(servletRequest);
        this._ownerId = findOwnerId(servletRequest);
        this._ownerName= findOwnerName(servletRequest);
        
        this._remoteUser = findRemoteUser(servletRequest);
        this._remotePassword = findRemotePassword(servletRequest);
    }

	protected String findSourceRepository(ServletRequest servletRequest)
	throws InvalidArgumentException {
		String result = servletRequest.getParameter("sRep");
		// A blank parameter is treated as absent, the same rule that setSourceRepository applies.
		if (null != result && 0 == result.trim().length()) 
		{
			result = null;
		}
		// Converts the value from the request's character encoding to UTF-8.
		result = PathUtil.convertEncoding(result, servletRequest.getCharacterEncoding(), "UTF-8"); //$NON-NLS-1$
		return result;
	}		

	protected String findSourceWorkspace(ServletRequest servletRequest)
	throws InvalidArgumentException {
		String result = servletRequest.getParameter("sWrk");
		if (null != result && 0 == result.trim().length()) 
		{
			result = null;
		}
		result = PathUtil.convertEncoding(result, servletRequest.getCharacterEncoding(), "UTF-8"); //$NON-NLS-1$
		return result;
	}
	
	protected String[] findSourcePaths(ServletRequest servletRequest)
	throws InvalidArgumentException {
		String[] result = servletRequest
		.getParameterValues("srcPth");
		ArrayList resultList = new ArrayList();
		// A missing srcPth yields an empty array, never null.
		if (null == result) {
			result = new String[0];
		} 
		else {
			for (int i = 0; i < result.length; i++) {
				// Blank entries are dropped, so {"/a", " ", "/b"} becomes {"/a", "/b"}.
				if (null == result[i] || 0 == result[i].trim().length()) { 
					continue; 
				}
				resultList.add(PathUtil.convertEncoding(result[i], servletRequest.getCharacterEncoding(), "UTF-8")); //$NON-NLS-1$
			}
			// The result is sized to the kept entries rather than the raw parameter count.
			result = (String[])resultList.toArray(new String[resultList.size()]);
		}
		return result;
	}

	protected String findPublishTargetPath(ServletRequest servletRequest)
	throws InvalidArgumentException {
		String result = servletRequest
				.getParameter("ptPth");
		// Unlike the optional values, the target path is required, and a blank value is rejected.
		if (null == result || 0 == result.trim().length()) {
			throw new InvalidArgumentException("No publish target path provided");
		}
		if(log.isDebugEnabled())
			log.debug("findPublishTargetPath", "target path", result);
		
		result = PathUtil.convertEncoding(result, servletRequest.getCharacterEncoding(), "UTF-8"); //$NON-NLS-1$
		
		if(log.isDebugEnabled())
			log.debug("findPublishTargetPath", "target path", result);
		
		return result;
	}

	protected String findOwnerId(ServletRequest servletRequest)
			throws InvalidArgumentException {
		// The owner id is required but, unlike the paths, goes through no encoding conversion.
		String result = servletRequest.getParameter("oid");
		if (null == result || 0 == result.trim().length()) {
			throw new InvalidArgumentException("No owner id provided");
		}
		return result;
	}

	protected String findOwnerName(ServletRequest servletRequest)
		throws InvalidArgumentException {
			// The owner name is optional and returned as is, blank or not.
			String result = servletRequest.getParameter("oName");
			return result;
	}
	
	protected String findRemoteUser(ServletRequest servletRequest)
			throws InvalidArgumentException {
		String user = servletRequest.getParameter("ru");
		
		// Credentials arrive as one masked "ru" value; element 0 of the unmasked array is the
		// user.
		if (null == user || 0 == user.trim().length()) {
			user = null;
		}
		else
		{
			//unmask user name
			String[] arr = UrlUtil.unmaskValues(user);
			
			// If unmasking yields nothing, the raw parameter value is kept as the user name.
			if(arr!=null && arr.length>0)
				user = arr[0];
		}
		return user;
	}

	protected String findRemotePassword(ServletRequest servletRequest)
		throws InvalidArgumentException {
		// The password comes from the same "ru" parameter as the user, matching how writeToRequest
		// packs both.
		String pw = servletRequest.getParameter("ru");
		
		if (null == pw || 0 == pw.trim().length()) {
			pw = null;
		}
		else
		{
			//unmask password
			String[] arr = UrlUtil.unmaskValues(pw);
			
			// Element 1 is the password; an array of fewer than two elements means no password.
			pw = (arr!=null && arr.length>1) ? arr[1] : null;
		}
		
		return pw;
	}

	/**
	 * Writes the masked remote user and password to the request body, so they stay out of
	 * the URL.
	 */
	
	public void writeToRequest(HttpUrlConnectionWriter httpRequest)
			throws IOException {
		// Packs user and password in that order, the order findRemoteUser and findRemotePassword
		// rely on.
		httpRequest.writeParameter("ru", UrlUtil.maskValues(new String[]{getRemoteUser(),getRemotePassword()}));
	}

	public void writeToRequest(StringBuffer queryRequest) throws IOException {

    		// Parameter names match the find* methods, so a query built here can be read back by
    		// the servlet-request constructor. Credentials are not added to the query.
    		UrlUtil.addParameter("ptPth", getPublishTargetPath(),
    				queryRequest);
    		UrlUtil.addParameter("srcPth", getSourcePaths(),
    				queryRequest);
    		UrlUtil.addParameter("sRep", getSourceRepository(),
    				queryRequest);
    		UrlUtil.addParameter("sWrk", getSourceWorkspace(),
    				queryRequest);
    		
    		UrlUtil.addParameter("oid", getOwnerId(),
    				queryRequest);
    		UrlUtil.addParameter("oName", getOwnerName(),
    				queryRequest);
	}

    public String getPublishTargetPath() {
    	// A null or blank target path reads as the root "/", so the URL written by writeToRequest
    	// always carries a target path.
    	if (null == this._publishTargetPath || 0 == this._publishTargetPath.trim().length()) {
    		return "/";
    	}
        	return this._publishTargetPath;
    }

	public String[] getSourcePaths() {
		if (null == this._sourcePaths) {
			// Returns the internal array itself when one is set, so changes to the result change
			// this object.
			return new String[0];
		}
        return this._sourcePaths;	
	}

	public String getOwnerId() {
		return this._ownerId;
	}
	
	public String getOwnerName() {
		return this._ownerName;
	}

	
	/**
	 * @param string
	 */
	public void setPublishTargetPath(String string) {
		_publishTargetPath = string;
	}

	/**
	 * @param strings
	 */
	public void setSourcePaths(String[] strings) {
		_sourcePaths = strings;
	}

	public void setOwnerId(String ownerId) {
		_ownerId = ownerId;
	}

	public void setOwnerName(String ownerName) {
		_ownerName = ownerName;
	}
	
	/**
	 * Is equality along all defining attributes (vs reference)
	 * 
	 * @return true if all attributes match
	 */
	public boolean isEqual(IPublishTaskInfo value) {
		if (this == value) {
			return true;
		}

		// Compares the target path through its getter, so a null path equals "/". The source paths
		// also go through the getter, so null equals an empty array, and Arrays.equals makes their
		// order significant. The password takes part in the comparison.
		return EqualityUtil.areEqual(getPublishTargetPath(), value.getPublishTargetPath())
		&& EqualityUtil.areEqual(this._sourceRepository, value.getSourceRepository())
		&& EqualityUtil.areEqual(this._sourceWorkspace, value.getSourceWorkspace())
		&& EqualityUtil.areEqual(_ownerId, value.getOwnerId())
		&& EqualityUtil.areEqual(_ownerName, value.getOwnerName())
		&& EqualityUtil.areEqual(_remoteUser, value.getRemoteUser())
		&& EqualityUtil.areEqual(_remotePassword, value.getRemotePassword())
		&& Arrays.equals(getSourcePaths(), value.getSourcePaths());
		
	}

	/**
	 * @return Returns the _sourceWorkspace.
	 */
	public String getSourceWorkspace() {
		return _sourceWorkspace;
	}
	
	/**
	 * @return Returns the _sourceRepository.
	 */
	public String getSourceRepository() {
		return _sourceRepository;
	}

	/**
	 * @param string remote user
	 */
	public void setRemoteUser(String string) {
		_remoteUser = string;
		
	}
	/**
	 * @param string remote password
	 */
	public void setRemotePassword(String string) {
		// The password is stored as a new String, while setRemoteUser keeps the caller's
		// reference.
		_remotePassword = (null!=string?new String(string):null);
		
	}

	/**
	 * @return Returns the _remoteUser.
	 */
	public String getRemoteUser() {
		return _remoteUser;
	}
	/**
	 * @return Returns the _remotePassword.
	 */
	public String getRemotePassword() {
		return _remotePassword;
	}

	/**
	 * @param string
	 */
	public void setSourceWorkspace(String string) {
		_sourceWorkspace = string;
		// A blank workspace is normalized to null, consistent with findSourceWorkspace.
		if (null!=_sourceWorkspace && 0 == _sourceWorkspace.trim().length()) {
			_sourceWorkspace = null;
		}
		
	}
	/**
	 * @param string
	 */
	public void setSourceRepository(String string) {
		_sourceRepository = string;
		if (null!=_sourceRepository && 0 == _sourceRepository.trim().length()) {
			_sourceRepository = null;
		}
	}

	/**
	 * Debug representation; the password is masked
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[PublishTaskInfoImpl");
		sb.append(" remoteUser=");
		sb.append(this._remoteUser);
		sb.append(" remotePassword=");
		// Only whether a password is set shows: "****" when one is present, an empty string
		// otherwise.
		sb.append((null!=this._remotePassword?"****":""));
		sb.append(" sourceRepository=");
		sb.append(this._sourceRepository);
		sb.append(" sourceWorkspace=");
		sb.append(this._sourceWorkspace);
		sb.append(" ownerId=");
		sb.append(this._ownerId);
		sb.append(" publishTargetPath=");
		sb.append(this._publishTargetPath);
		sb.append(" sourcePaths=");
		// Paths are joined with commas and no trailing separator, for example "/a,/b"; a null
		// array prints nothing after the label.
		if (null!=this._sourcePaths) {
			if (0<this._sourcePaths.length) {
				sb.append(this._sourcePaths[0]);
			}
			for (int i=1; i<this._sourcePaths.length; i++) {
				sb.append(",");
				sb.append(this._sourcePaths[i]);
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
