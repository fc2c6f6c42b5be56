/*
 * Downloads an export of a content node over HTTP and writes the response body to the export file
 * named in ExportSettings, reporting progress and outcome to a modifiable task status. execute
 * drives the flow. It reports the start and stores the credentials once. It then builds the
 * request URL through buildURL and ExportNodeXmlUrl, adds Basic authorization, stored cookies,
 * content type and method in setupRequestHeaders, and streams the body to disk. Each failure maps
 * to a CommandResult, which the end of execute turns into one taskCompleted or taskFailed event.
 * Credentials and cookies persist on the instance between calls, while resetCommand clears only
 * the result and the executed guard.
 */
package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.PublishMessage;
import com.ibm.websphere.personalization.publish.cli.ExportSettings;
import com.ibm.websphere.personalization.publish.task.IModifiableExportTaskStatus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

import java.util.Base64;

public class ExportExecutor {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
        + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, "
        + "duplication or disclosure restricted by GSA ADP "
        + "Schedule Contract with IBM Corp.";
    private static final Logger log = LogFactory.getLog(ExportExecutor.class);
    
    protected static final String HTTP_REQUEST_TYPE_POST = "POST";
    protected static final String HTTP_REQUEST_TYPE_GET = "GET";
    
    private static final String HEADER_COOKIE = "cookie";
    
    /**
     * Receives every start, completion and failure event, and is called without a null check, so a
     * status must be supplied.
     */
    private IModifiableExportTaskStatus _status = null;
    /**
     * Guard set while a request runs. execute clears it at the end, but an early return after a
     * URL or connection failure leaves it set, so later execute calls skip the request until
     * resetCommand runs.
     */
    private boolean _fExecuted = false;
    /**
     * Set by the first setAuthentication call; later calls keep the first user and password.
     */
    private boolean _fAuthenticate = false;
    /**
     * Null until a request finishes or fails; getResult reports null as UNKNOWN_ERROR.
     */
    private CommandResult _result = null;

    /**
     * Replaced by buildURL on every execute, so a URL given to the constructor is only what getURL
     * returns before the first execute.
     */
    private URL _url = null;
    private String _user;
    private transient String _password;
	private ExportSettings 	  _settings;
   
   
    /** Cookies associated with session. */
    private String _cookies;
    
	/**
	 * Constructor for the ExportExcecutor Error Handling is not here
	 * but at the Command Level.
	 * @param status 
	 * 
	 */
	public ExportExecutor(
		URL url, 
		ExportSettings settings,
		IModifiableExportTaskStatus status) {
			_url = url;
			_settings = settings;
			_status = status;
		}
     /**
      * Leaves _url null until execute builds it from the settings.
      */
     public ExportExecutor(ExportSettings settings,IModifiableExportTaskStatus status) {
            _settings=settings;
            _status=status;
            
        }
        protected URL getURL(){
            return _url;
        }
        /**
         * Appends the query string from ExportNodeXmlUrl to the target publish servlet URL. On a
         * malformed result the task is marked failed here and null is stored and returned, and the
         * caller then stops.
         */
        protected URL buildURL() throws IOException, MalformedURLException, URISyntaxException {
                   
                // Stays null if the servlet URL plus the query text is malformed, which is the
                // signal execute checks.
                URL url = null;
                ExportNodeXmlUrl eu = new ExportNodeXmlUrl(_settings);
                String qs = eu.generateUrl();
                
                try {
					String mainURL = _settings.getTargetPublishServletUrl().toString();
                    url = new URL(mainURL.concat(qs));
                } catch (MalformedURLException e) {
                    log.debug("execute", "Could not build the URL", e);
                    
                    _status.taskFailed(getCurrentTime(), 
                            new PublishMessage("publish.pznload.error.invalidUrl", new Object[]{e.toString()}, e));
                }
                _url = url;
                return _url;
        }
       
        
    /**
     * Runs at most once until the executed flag is cleared; execute itself clears it at the end,
     * so each call performs a fresh request. taskStarted is reported even
     * when the guard skips the work.
     */
    public void execute(){
    	
        if (log.isEntryExitEnabled())
            log.entering(ExportExecutor.class.getName(), "execute",new Object[] {});
       
        _status.taskStarted(getCurrentTime(), new PublishMessage("publish.message.locatingTarget", null));
        // Only the first call on an instance stores credentials, so later changes to the settings
        // are not picked up. The password must be non-null because setAuthentication copies it
        // with new String.
        setAuthentication(_settings.getUserName(),_settings.getPassword());
        if (!_fExecuted) {
            if (log.isDebugEnabled())
                log.debug("execute", "executing");
          
            _fExecuted = true;
            HttpURLConnection connection = null;
            OutputStream os = null;
            InputStream is = null;
            Exception ex = null;
            
            try {
            	
                // A null URL means buildURL has already reported the failure. Returning here
                // leaves the result unchanged and _fExecuted still true.
                URL url = buildURL();
                if (url == null) {
                    return;
                }
                // openConnection does not contact the server yet; the cast requires an http or
                // https URL.
                connection = (HttpURLConnection) url.openConnection();
                /*
			     * No user interaction such as authentication dialogs.
			     */
			    connection.setAllowUserInteraction(false);
            }catch (URISyntaxException e) {
                log.debug("execute", "Could not build the URL", e);
                // URL build failures map to SERVLET_NOT_FOUND and fail the task immediately,
                // skipping the result dispatch at the end of execute.
                setResult(CommandResult.SERVLET_NOT_FOUND);
                _status.taskFailed(getCurrentTime(), new PublishMessage("publish.error.cannotConnect", new Object[]{e.toString()}, e));
                return;
            	
            }catch (MalformedURLException e) {
                log.debug("execute", "Could not build the URL", e);
                
                setResult(CommandResult.SERVLET_NOT_FOUND);
                _status.taskFailed(getCurrentTime(), new PublishMessage("publish.error.cannotConnect", new Object[]{e.toString()}, e));
                return;
            } catch (IOException e) {
                // An IOException from openConnection counts as UNABLE_TO_CONNECT.
                log.debug("execute", "Unable to connect to the target URL", e);
	           setResult(CommandResult.UNABLE_TO_CONNECT);
                              _status.taskFailed(getCurrentTime(), new PublishMessage("publish.error.cannotConnect",
	           new Object[]{e.toString()}, e));
	           return;
             }
             try {
            	 // Headers and method must be set before getHeaderField, because that call sends
            	 // the request and HttpURLConnection rejects request properties once it is
            	 // connected.
            	 setupRequestHeaders(connection);
            	               // HttpURLConnection returns only the last Set-Cookie value. It is
            	               // stored whole, attributes included, and sent back as the cookie
            	               // header on the next execute; a blank value keeps the earlier
            	               // cookies.
            	               String temp = connection.getHeaderField("Set-Cookie");
                               if (log.isDebugEnabled())
                                 log.debug("execute", "new cookies", temp);
               
                            // if the server returned cookies, keep them for later requests
                               if (temp!=null && temp.trim().length()>0)
                             _cookies = temp;

                             is = connection.getInputStream();
                             // copy the response from the input stream into the export file
                             os =new FileOutputStream(_settings.getExportFile().getAbsolutePath());

                             // read returns -1 at end of stream, so a 2500-byte body is written as
                             // 1024, 1024 and 452 bytes.
                             byte[] buffer = new byte[1024];
                             int nRead = is.read(buffer);

                            while (nRead >= 0)
                            {
                                 os.write(buffer, 0, nRead);
                                 nRead = is.read(buffer);
                            }   

				   // An IOException from these closes goes to the HTTP_ERROR branch, so SUCCESS is
				   // set only after both streams close.
				   os.close();
				   is.close(); 
                   if (log.isDebugEnabled())
                          log.debug("execute", "finished");

                      setResult( CommandResult.SUCCESS);
            } catch (ConnectException e) {
                log.debug("execute", "could connect to the remote servlet", e);
                setResult(CommandResult.UNABLE_TO_CONNECT);
                ex = e;
                    
            } catch (ProtocolException e) {
                log.error(ExportExecutor.class.getName(), "execute", "unable to build the request", e);
                setResult(CommandResult.HTTP_ERROR);
                ex = e;
            } catch (IOException e) {
                log.error(ExportExecutor.class.getName(), "execute", "could not send the request data", e);
                setResult(CommandResult.HTTP_ERROR);
                ex = e;
            } catch (RuntimeException e) {
                log.error(ExportExecutor.class.getName(), "execute", "unknown exception", e);
                setResult(CommandResult.UNKNOWN_ERROR);
                ex = e;
            } finally {
						
				// A failed close replaces ex but not the result, so a download that already set
				// SUCCESS still reports taskCompleted.
				if (os!=null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        log.debug("execute", "could not close output stream", e);
                        ex = e;
                    }
                    
                }
                
                if (is!=null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        log.debug("execute", "could not close input stream", e);
                        ex = e;
                    }
                    
                }
            
                // The connection is released on every path that reached openConnection.
                if (connection!=null){
                    connection.disconnect();
                }
            }
            
	
		// Sends exactly one status event. SUCCESS completes the task; UNABLE_TO_CONNECT,
		// HTTP_ERROR and UNKNOWN_ERROR fail it under their own message keys, with ex supplying the
		// detail text.
		if (CommandResult.SUCCESS.equals(getResult())){
			_status.taskCompleted(getCurrentTime(), new PublishMessage("publish.message.succeeded", null));
        }else{
            if(CommandResult.UNABLE_TO_CONNECT.equals(getResult())){
                    _status.taskFailed(getCurrentTime() , new PublishMessage ("publish.error.cannotConnect",new Object[] {ex.toString()}, ex));
            }else{
            	if (CommandResult.HTTP_ERROR.equals(getResult())){
            		if (ex !=null){
                        _status.taskFailed(getCurrentTime() , new PublishMessage ("publish.error.communicationError",new Object[] {ex.toString()}, ex));
            			
            		}else{
            			// Without a caught exception, the text and cause come from the result's
            			// own message.
            			_status.taskFailed(getCurrentTime(), 
                                new PublishMessage ("publish.error.communicationError",new Object[] {getResult().getMessage()}, getResult().getMessage().getException()));
            		}
            	}else{
            		if(CommandResult.UNKNOWN_ERROR.equals(getResult())){
                        _status.taskFailed(getCurrentTime() , new PublishMessage ("publish.error.unknown",new Object[] {ex.toString()}, ex));
            		}
            	}
            }
        }
		}
        // Clears the executed flag but keeps the result, so callers can still read it.
        _fExecuted = false;
        
        if (log.isEntryExitEnabled())
            log.exiting(ExportExecutor.class.getName(), "execute", new Boolean(isSuccessful()));
		
    }

    /**
     * The header always declares form-urlencoded UTF8 content, whatever getRequestType returns.
     */
    protected void setContentType(HttpURLConnection connection){
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF8");
        if (log.isDebugEnabled())
        	log.debug("setContentType",this.getClass()+" type UTF8 method " + getRequestType());
    }
   
    protected void setupRequestHeaders(HttpURLConnection connection) throws ProtocolException {
        if (log.isEntryExitEnabled())
            log.entering(ExportExecutor.class.getName(), "setupRequestHeaders", new Object[]{} );
        
       	// addRequestProperty appends rather than replaces, so each call adds one Authorization
       	// value to this new connection.
       	addAuthenticationToConnection(connection);
        if (_cookies != null) {
            if (log.isDebugEnabled())
                log.debug("setupRequestHeaders", "setting cookie", _cookies );
            connection.setRequestProperty(HEADER_COOKIE, _cookies);
        } else {
            if (log.isDebugEnabled())
                log.debug("setupRequestHeaders", "setting up request header and found null cookies");
        }
        
        setContentType(connection);
        // setRequestMethod throws ProtocolException for a method HttpURLConnection does not
        // accept, and execute handles that as HTTP_ERROR.
        connection.setRequestMethod(getRequestType());
        connection.setDoOutput(true);
        
        if (log.isEntryExitEnabled())
            log.exiting(ExportExecutor.class.getName(), "setupRequestHeaders" );
    }
    
   
    /**
     * Subclasses can override this to change the method; the base class sends GET, and
     * setContentType logs the value.
     */
    protected String getRequestType(){
        return HTTP_REQUEST_TYPE_GET;
    }
	private void addAuthenticationToConnection(HttpURLConnection connection) throws ProtocolException {
		if (log.isEntryExitEnabled())
			log.entering(ExportExecutor.class.getName(),"addAuthenticationToConnection",connection);
			
			if (_fAuthenticate) {
                // For user a and password b the string is a:b, whose UTF-8 bytes encode to the
                // header value Basic YTpi.
                String authString = _user + ":" + _password;
                String authHeader = null;
                try {
                    authHeader = "Basic " + Base64.getEncoder().encodeToString(authString.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    log.throwing(ExportExecutor.class.getName(), "addAuthenticationToConnection", e);
                    // Every Java platform must support UTF-8, so this only turns the checked
                    // exception into an unchecked one.
                    throw new UnsupportedOperationException(e.getMessage());
                }
                
                if (log.isDebugEnabled())
                    log.debug("addAuthenticationToConnection", "adding auth header");
                
                connection.addRequestProperty("Authorization", authHeader);
            } else {
                if (log.isDebugEnabled())
                    log.debug("addAuthenticationToConnection", "authenticate false");
            }
        
        if (log.isEntryExitEnabled())
            log.exiting(ExportExecutor.class.getName(), "addAuthenticationToConnection" );
    }
      
      public void setCookies(String cookies) {
        _cookies = cookies;
    }
    
    public String getCookies(){
        return _cookies;
    }
    /**
     * The first call wins, and later calls are ignored even with different values; new String
     * throws NullPointerException for a null password.
     */
    public void setAuthentication(String user, String password) {
        if (!_fAuthenticate) {
            _fAuthenticate = true;
            _user = user;
            _password = new String(password);
        }
    }
    
    /**
     * Compares by identity with the shared SUCCESS instance.
     */
    public boolean isSuccessful() {
        return (_result!=null && _result==CommandResult.SUCCESS);
    }
    
    protected void setResult(CommandResult result) {
        _result = result;
    }
    
    /**
     * Clears only the result and the guard; credentials, cookies and URL are kept for the next
     * execute.
     */
    public void resetCommand() {
        _result = null;
        _fExecuted = false;
    }
    
    /**
     * Before any request has finished, this reports UNKNOWN_ERROR rather than null.
     */
    public CommandResult getResult() {
        if(_result==null)
            return CommandResult.UNKNOWN_ERROR;
        return _result;
    }
    
    private Date getCurrentTime(){
        return new Date(System.currentTimeMillis());
    }
    
}
