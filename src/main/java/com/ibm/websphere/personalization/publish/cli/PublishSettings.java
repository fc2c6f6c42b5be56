/*
 * Holds the options for one command-line publish run, filled by subclasses through the protected
 * setters, and turns them into the request and task-info objects used to publish. The setters
 * normalize or check input as they go. The delete mode defaults to NO_DELETE, the target path
 * gains a leading slash or becomes "/", each import file must exist as a regular file, and a
 * malformed server URL becomes a UsageException. printTask echoes the settings, and generateTaskId
 * builds its id from a task info made from the same fields. The password is masked in toString.
 */
package com.ibm.websphere.personalization.publish.cli;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.PublishMessages;
import com.ibm.websphere.personalization.publish.TaskIdGenerator;
import com.ibm.websphere.personalization.publish.request.PublishRequestInfoImpl;
import com.ibm.websphere.personalization.publish.task.DeleteMode;
import com.ibm.websphere.personalization.publish.task.IPublishTaskInfo;
import com.ibm.websphere.personalization.publish.task.IUserInfo;
import com.ibm.websphere.personalization.publish.task.PublishTaskInfoImpl;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

/**
 * Common class for storing Publish settings obtained from the commandline.
 */
public abstract class PublishSettings
{
	/**
	 * Used only by the debug line in the IUserInfo returned from getUserInfo.
	 */
	private static final Logger log = LogFactory.getLog(PublishSettings.class);
   /*
    * Login credentials for authenticating to target server
    */
   private String _userName = null;
   /**
    * Marked transient so it is left out if an instance is ever serialized; it is still passed on
    * as the remote password in getPublishTaskInfo.
    */
   private transient String _password = null;

   /**
    * Indicates the name of the target workspace to use when connecting
    * to the target server.
    */
   private String _targetWorkspace = null;

	/**
	* The target path to publish to
	*/
   private String _targetPath = null;

	/**
	* The target repository to publish to
	*/
   private String _targetRepository = null;
   /**
    * The delete mode for this request
    */
   private DeleteMode _deleteMode = DeleteMode.NO_DELETE;

   /**
    * Array of input files
    */
   private File[] _importFiles = null;

   /**
    * Optional URL for target server
    */
   private URL _targetUrl = null;


   /**
    * Gives a run with no server URL option a localhost default target; setTargetUrl replaces it.
    */
   protected PublishSettings()
   {
   	  try
   	  {
   	     _targetUrl = new URL("http://localhost/wps/pznpublish/pznpublishtarget");
   	  }
   	  catch ( MalformedURLException mfe )
   	  {
   	  	  _targetUrl = null;
   	  }
   }
   /**
    * Print out the information on this task to the supplied PrintStream
    */
   public void printTask(PrintStream stream)
   {
   	  // These checks fire only with assertions enabled. printTask expects setImportFilenames to
   	  // have succeeded first, or the loop dereferences a null array.
   	  assert ( _importFiles != null ) : "Import file null";
   	  assert ( _targetUrl != null ) : "Import file null";
 
   	  // Labels are rendered in the JVM default locale, not in a locale chosen by the caller.
   	  PublishMessages pb = new PublishMessages(Locale.getDefault());
  		stream.println(""); 
   	  for ( int i = 0; i < _importFiles.length; i++ )
   	  {
   	  	stream.println("    " + 
   	  		pb.getString("pznload.field.importFile_S", 
   	  		new Object[] { _importFiles[i].getAbsolutePath() } ));
   	  }
   	  
   	  stream.println("    " + 
   	  	pb.getString("pznload.field.serverUrl_S", new Object[] { _targetUrl.toExternalForm() } ));
   	  // A null workspace prints the bundle's default-workspace label instead of "null".
   	  stream.println("    " + 
   	  	pb.getString("pznload.field.workspace_S", new Object[] { (_targetWorkspace != null) ? _targetWorkspace : pb.getString("pznload.defaultWorkspace") } ));
   	  stream.println("      " +  
   	  	pb.getString("pznload.field.targetPath_S", new Object[] { _targetPath }));
   	  
   	  // Only DELETE_ALL prints the deleting line; any other mode, including NO_DELETE, prints the
   	  // not-deleting line.
   	  if ( _deleteMode == DeleteMode.DELETE_ALL )
   	  {
   	  	stream.println("      " +  
   	  		pb.getString("pznload.field.deletingWorkspace", new Object[] {_targetPath}));
   	  }
   	  else
   	  {
   	  	stream.println("      " +  
   	  		pb.getString("pznload.field.notDeleting"));
   	  }
		stream.println(""); 
   }

   /**
    * Return the PublishRequestInfo for this publishing task.
    */
   public PublishRequestInfoImpl getPublishRequestInfo(String taskId, Calendar timeOfSubmission )
   {
   	  // A new request is built on each call. The caller supplies the task id and submission time,
   	  // and delete mode, workspace, repository and owner come from these settings.
   	  PublishRequestInfoImpl info = new PublishRequestInfoImpl();
   	  info.setDeleteMode(_deleteMode);
   	  info.setTargetWorkspace(_targetWorkspace);
   	  info.setTargetRepository(_targetRepository);
   	  info.setTaskId(taskId);
      info.setPublishStartTime( timeOfSubmission );
   	  info.setOwnerId(_userName);

   	  return info;
   }

   public IPublishTaskInfo getPublishTaskInfo()
   {
      PublishTaskInfoImpl info = new PublishTaskInfoImpl();
      info.setPublishTargetPath(_targetPath);
      // Source paths and repository are left null; only the target path and the user name and
      // password are carried.
      info.setSourcePaths( null );
      info.setSourceRepository(null);
      info.setOwnerId(_userName);
      info.setRemoteUser(_userName);
      info.setRemotePassword(_password);
      return info;
   }

   public URL getTargetPublishServletUrl()
   {
	  return _targetUrl;
   }

   public File[] getImportFiles()
   {
	  return _importFiles;
   }

   /**
    * Generate the task ID for this request.
    */
   public String generateTaskId()
   {
      // The fixed "pznload_" prefix is prepended to the generator's result for a newly built task
      // info.
      String taskId = "pznload_" +
      				  TaskIdGenerator.generateTaskId( getPublishTaskInfo() );
      return taskId;
   }

   /**
    * Set the delete mode. If parm is null, default is NO_DELETE
    */
   protected void setDeleteMode( DeleteMode deleteMode )
   {
   	  if ( deleteMode == null )
   	  	_deleteMode = DeleteMode.NO_DELETE;
   	  else
   	  	_deleteMode = deleteMode;
   }

   /**
    * Set the input filenames
    */
   protected void setImportFilenames(  String[] importFiles )
   	 throws
   	 	UsageException
   {
      // A null or empty list is rejected before any File is created.
      if ( importFiles == null || importFiles.length == 0 )
         throw new UsageException("publish.pznload.error.noInputFiles");

	  File[] files = new File[importFiles.length];
	  for ( int i = 0; i < importFiles.length; i++ )
	  {
         // Names are checked in order, and the first one that is missing or is not a regular file,
         // such as a directory, aborts the call. _importFiles is assigned only after every name
         // passes, so a failure leaves the earlier array in place.
         files[i] = new File(importFiles[i]);

         // verify the import files
         if ( !files[i].exists() )
            throw new UsageException(
               "publish.pznload.error.inputFileNotFound",
               new String[] { importFiles[i] } );

         if ( !files[i].isFile() )
            throw new UsageException(
               "publish.pznload.error.inputFileNotFound",
               new String[] { importFiles[i] } );
     }

     _importFiles = files;
   }

   protected void setTargetPath(String targetPath)
   {
   	  _targetPath = targetPath;
   	  // Example: null, "" or "   " become "/", while "a/b" goes through ensureLeadingSlash.
   	  // Trimming applies only to this emptiness test, and the stored value keeps its spaces.
   	  if ( _targetPath == null || _targetPath.trim().length() == 0 )
   	  {
   	  	_targetPath = "/";
   	  }
   	  else
   	  {
   	  	_targetPath = PathUtil.ensureLeadingSlash(_targetPath);
   	  }
   }
 
   protected void setTargetUrl(String urlString)
     throws UsageException
   {
   	  try	
   	  {
   	  	_targetUrl = new URL (urlString);
   	  }
   	  catch ( MalformedURLException ume )
   	  {
   	  	// The rejected string becomes the message argument, and _targetUrl keeps its earlier
   	  	// value, which may be the localhost default.
   	  	throw new UsageException("publish.pznload.error.invalidUrl",
   	  	    new String[] { urlString } );
   	  }
   }

   protected void setTargetWorkspace(String targetWorkspace)
   {
   	   _targetWorkspace = targetWorkspace;
   }
   
   public String getTargetRepository()
   {
   	   return _targetRepository;
   }

   protected void setTargetRepository(String targetRepository)
   {
   	   _targetRepository = targetRepository;
   }

   public String toString()
   {
   	  StringBuffer sb = new StringBuffer();
   	  sb.append("[PublishSettings");
   	  sb.append(" targetWorkspace=");
   	  sb.append(_targetWorkspace);
   	  sb.append(" targetRepository=");
   	  sb.append(_targetRepository);
   	  sb.append(" targetPath=");
   	  sb.append(_targetPath);
   	  sb.append(" deleteMode=");
   	  sb.append(_deleteMode);
   	  sb.append(" importFiles=");
   	  // Appends the array's identity string, not the file names.
   	  sb.append(_importFiles);  	  
   	  sb.append(" targetUrl=");
   	  sb.append(_targetUrl);
   	  sb.append(" userName=");
   	  sb.append(_userName);
   	  sb.append(" password=");
   	  // Shows only whether a password is set, never its text.
   	  sb.append((_password != null ? "*********" : "null"));
   	  sb.append("]");
   	  return sb.toString();
   }

   public String getPassword()
   {
      return _password;
   }

   public String getUserName()
   {
      return _userName;
   }

   protected void setPassword(String password)
   {
   	  _password = password;
   }

   protected void setUserName(String userName)
   {
   	  _userName = userName;
   }
   
   public IUserInfo getUserInfo()
   {
   	  // The name is captured here, so the returned IUserInfo keeps reporting it even if
   	  // setUserName changes the field later.
   	  final String userName = getUserName();
   	  return new IUserInfo(){
   	  	 public String getUserName()
   	  	 {
   	  	 	if ( log.isDebugEnabled() )
   	  	 	{
	  	 		log.debug("getUserInfo", "get user info name", userName);
   	  	 	}
   	  	 	return userName;
   	  	 }
   	  	 
   	  	 public String getLtpaToken()
   	  	 {
   	  	 	// No LTPA token is ever supplied; callers always get null.
   	  	 	return null;
   	  	 }
   	  };
   }
}
