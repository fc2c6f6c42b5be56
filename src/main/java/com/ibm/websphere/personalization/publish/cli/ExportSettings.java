/*
 * Holds the settings for one export run: user, password, workspace, repository, target path,
 * server URL and the local file the export is written to. A subclass fills the fields through the
 * protected setters; ArgumentParserExport.resolveSettings does this for the command line and calls
 * setExportFilename last. setTargetUrl points the URL at the content servlet even when it is given
 * the publish servlet, and printTask and toString report the result.
 */
package com.ibm.websphere.personalization.publish.cli;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.PublishMessages;
import com.ibm.websphere.personalization.publish.TaskIdGenerator;
import com.ibm.websphere.personalization.publish.task.IUserInfo;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Holds information about a particular export process
 * such as the target system, password, and export file
 * 
 */
public abstract class ExportSettings {
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final static Logger log = LogFactory.getLog(ExportSettings.class);

	protected ExportSettings() {
		super();
		try {
			// The default already points at the content servlet, the one that setTargetUrl
			// switches to. The literal is well formed, so the catch only satisfies the checked
			// exception.
			_targetUrl = new URL("http://localhost:10039/wps/" + CONTENT_SERVLET);
		}
		catch (MalformedURLException e) {
			// should never happen
			_targetUrl = null;
		}

	}

	private String _userName = null;

	private transient String _password = null;

	private String _targetWorkspace = null;
	
	private String _targetRepository = null;
	
	private String _targetPath = null;

	/**
	 * Set only by setExportFilename; printTask and toString dereference it, so that setter must
	 * run before either of them.
	 */
	private File _exportFile = null;

	private URL _targetUrl = null;
	
	
	/**
	 * These are the two servlet path segments that setTargetUrl swaps: PUBLISH_SERVLET is matched
	 * case-insensitively and replaced by CONTENT_SERVLET.
	 */
	static final String PUBLISH_SERVLET = "pznpublish/pznpublishtarget";
	
	static final String CONTENT_SERVLET = "pznauthor";



	/**
	 * Prints out a description of the Task, such as the file
	 * the export is written to
	 * @param output
	 */
	public void printTask(PrintStream output) {
		PublishMessages bundle = new PublishMessages(Locale.getDefault());

		output.println("");

		// Shows the absolute path, so a relative output name is reported resolved against the
		// working directory.
		output.println(
			"    "
				+ bundle.getString(
					"pznexport.field.exportFile",
					new Object[] { _exportFile.getAbsolutePath()}));

		output.println(
				"    "
					+ bundle.getString("pznload.field.serverUrl_S", new Object[] { _targetUrl.toExternalForm()})
		);

		output.println("    " + bundle.getString("pznload.field.targetPath_S", new Object[] { _targetPath })
		);

		output.println("");

	} //printTask


	public String getTargetPath() {
		return _targetPath;
	}

	public File getExportFile() {
		return _exportFile;
	}

	public String generateTaskId() {
		return "pznExport_" + TaskIdGenerator.generateTaskId(getTargetPath());
	} //generateTaskID

	public URL getTargetPublishServletUrl() {
		return _targetUrl;
	}

	protected void setExportFilename(String filename) throws UsageException {

		// The file is created empty if it is missing. If creation fails, the error is only logged
		// and the File is still stored, so no UsageException reaches the caller from here.
		File exportFile = new File(filename);
		
		try {
			if( !exportFile.exists() ){
				exportFile.createNewFile();
			}
		}
		catch( IOException e ){
			log.error(ExportSettings.class.getName(),
				"setExportFilename",
				"can't create output file",
				e);
		}		

		_exportFile = exportFile;
	}

	protected void setTargetPath(String path) {
		_targetPath = path;

		_targetPath = PathUtil.ensureLeadingSlash(_targetPath);
	}

	protected void setTargetUrl(String url) throws UsageException {
		//make sure the url has correct "pznauthor" name
		try {

			//replace the publish servlet with the content servlet
			if (url != null && url.toLowerCase().indexOf(PUBLISH_SERVLET) != -1) {
				// Keeps everything before the publish segment and appends the content segment,
				// dropping anything that follows it; for example,
				// "x/wps/pznpublish/pznpublishtarget" becomes "x/wps/pznauthor". The index is
				// found on the lowercased copy but cut from the original string.
				url = url.substring(0, url.toLowerCase().indexOf(PUBLISH_SERVLET)) + CONTENT_SERVLET;
			}

			// A malformed URL becomes a UsageException that names the text after any rewrite.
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
		buffer.append(" exportFile=");
		buffer.append(_exportFile.toString());
		buffer.append(" serverUrl=");
		buffer.append(_targetUrl);
		buffer.append(" userName=");
		buffer.append(_userName);
		buffer.append(" password=");
		buffer.append(_password != null ? "*********" : "null");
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

		// The name is captured when getUserInfo is called, so a later setUserName does not affect
		// an IUserInfo already returned.
		final String userName = getUserName();
		IUserInfo user = new IUserInfo() {
			public String getUserName() {
				if (log.isDebugEnabled()) {
					log.debug("getUserInfo", "get user info name", userName);
				}
				return userName;
			} //getUserName

			public String getLtpaToken() {
				// No LTPA token is supplied; callers always get null.
				return null;
			} //getLtpaToken
		}; // anonymous class

		return user;

	} //getUserInfo


}
