package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.task.IPublishTaskInfo;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.wps.services.config.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;

import java.util.Base64;

/**
 * This class sends a command to a remote publish servlet over HTTP.
 * Subclasses write the request and parse the response that will be received.
 */
public abstract class AbstractPublishExecutor {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
			+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** logger associated with the command executor */
	private static final Logger log = LogFactory.getLog(AbstractPublishExecutor.class);

	/** POST request type. */
	protected final static String HTTP_REQUEST_TYPE_POST = "POST";
	/** GET request type. */
	protected final static String HTTP_REQUEST_TYPE_GET = "GET";
    /**
     * Cookie header name.
     */
    private final static String HEADER_COOKIE = "cookie";

    /**
     * LTPA token prefix name: linking the LTPA token name and the value with an '=' char.
     */
    private final static String LTPA_TOKEN_PREFIX = Config.PORTAL_LTPA_TOKEN_NAME + "=";

    
	/** True when the command has been executed */
	private boolean _fExecuted = false;
	/** True when the command needs authenticate */
	private boolean _fAuthenticate = false;
	/** Result of the command */
	private CommandResult _result = null;
	/** Connection URL */
	private URL _url = null;
	/** Remote user name */
	private String _user;
	/** Remote user password */
	private transient String _password;
    /** Cookie string for access a secured servlet. */
    private String _cookies;
    /** execution error if any */
    private Throwable _publishError = null;
	

	/**
	 * Creates a new command executor.
	 * 
	 * @param url
	 *            $URL associated with the command
	 */
	public AbstractPublishExecutor(URL url) {
		_url = url;
	}

	/**
	 * Returns the $URL associated with the connection.
	 * 
	 * @return $URL
	 */
	protected URL getURL() {
		return _url;
	}

	/**
	 * This method can be overwritten by the command executor subclasses to
	 * retrieve an instance of the <code>URL</code> to connect to, when it is
	 * not possible to pre-build the URL. If no override is done, this method
	 * returns the instance determined by <code>getURL()</code> method.
	 * 
	 * @return an instance of the <code>URL</code> to connect to
	 * 
	 * @throws IOException
	 * @throws MalformedURLException
	 * @throws URISyntaxException 
	 * @see #getURL()
	 */
	protected URL buildURL() throws IOException, MalformedURLException, URISyntaxException {
		return getURL();
	}
	
	/**
	 * Executes the command. The command can only be executed once, if the command has already been executed,
	 * this method will not recreate the connection.
	 */
	public void execute() {
		if (log.isEntryExitEnabled()) {
			log.entering(AbstractPublishExecutor.class.getName(), "execute", new Object[0]);        //$NON-NLS-1$
		}
		// The flag is set before any work, so a failed attempt is not retried until resetCommand
		// clears it.
		if (!_fExecuted) {
			if (log.isDebugEnabled()) {
				log.debug("execute", "executing");  //$NON-NLS-1$ //$NON-NLS-2$
			}

			_fExecuted = true;

			HttpURLConnection connection = null;
			OutputStream output = null;
			InputStream stream = null;
			try {
				// Errors building the URL or opening the connection end the call with a result and
				// exception set, before any header is sent.
				connection = (HttpURLConnection) buildURL().openConnection();
				connection.setAllowUserInteraction(false);
			} catch (URISyntaxException e) {
				log.debug("execute", "Could not build the URL", e);
				setResult(CommandResult.SERVLET_NOT_FOUND);
				setException(e);
				return;
			} catch (MalformedURLException e) {
				log.debug("execute", "Could not build the URL", e);
				setResult(CommandResult.SERVLET_NOT_FOUND);
				setException(e);
				return;
			} catch (IOException e) {
				log.debug("execute", "Unable to connect to the target URL", e);
				setResult(CommandResult.UNABLE_TO_CONNECT);
				setException(e);
				return;
			}

			try {
				// Headers, including method and doOutput, must be set before writing, because the
				// connection cannot change them once output has started.
				setupRequestHeaders(connection);

				HttpUrlConnectionWriter writer = new HttpUrlConnectionWriter(connection);
				writeRequest(writer);
				writer.close();

				if (log.isDebugEnabled()) {
					log.debug("execute", "received request status", new Integer(
							connection.getResponseCode()));
				}

				// Only 200 counts as success; 401 and 403 both map to NOT_AUTHORIZED, any other
				// code keeps its number in an HttpCommandResult.
				switch (connection.getResponseCode()) {
				case HttpURLConnection.HTTP_OK:
					setResult(CommandResult.SUCCESS);
					break;
				case HttpURLConnection.HTTP_UNAUTHORIZED:
				case HttpURLConnection.HTTP_FORBIDDEN:
					setResult(CommandResult.NOT_AUTHORIZED);
					break;
				default:
					setResult(new HttpCommandResult(connection.getResponseCode()));
					break;
				}
				// The body is read only on success; an error status leaves the response unread.
				if (!isSuccessful()) {
					return;
				}
				stream = connection.getInputStream();
				readResponse(stream);

				// keep any cookie the server sets for the following requests
				String newcookies = connection.getHeaderField("Set-Cookie");
				if (log.isDebugEnabled()) {
					log.debug("execute", "new cookies received");
				}
				// A blank Set-Cookie header leaves the earlier cookies in place, so a session
				// survives responses that do not reset it.
				if (newcookies != null && newcookies.trim().length() > 0) {
					_cookies = newcookies;
				}
				if (log.isDebugEnabled()) {
					log.debug("execute", "finished");
				}
			} catch (PublishCommandException e) {
				log.debug("execute", "command exception", e);
				setResult(new CommandResult(e.getPublishMessage()));
				setException(e);
			} catch (ConnectException e) {
				log.debug("execute", "could connect to the remote servlet", e);
				setResult(CommandResult.UNABLE_TO_CONNECT);
				setException(e);
			} catch (ProtocolException e) {
				log.error(AbstractPublishExecutor.class.getName(), "execute",
						"unable to build the request", e);
				setResult(CommandResult.HTTP_ERROR);
				setException(e);
			} catch (IOException e) {
				log.error(AbstractPublishExecutor.class.getName(), "execute",
						"could not send the request data", e);
				setResult(CommandResult.HTTP_ERROR);
				setException(e);
			} catch (RuntimeException e) {
				log.error(AbstractPublishExecutor.class.getName(), "execute",
						"unknown exception", e);
				setResult(CommandResult.UNKNOWN_ERROR);
				setException(e);
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						log.debug("execute", "could not close output stream", e);
					}
				}
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						log.debug("execute", "could not close input stream", e);
					}
				}
				if (connection != null) {
					// The connection is released on every path, whether or not the streams closed.
					connection.disconnect();
				}
			}
		}
		if (log.isEntryExitEnabled()) {
			log.exiting(AbstractPublishExecutor.class.getName(), "execute", new Boolean(
					isSuccessful()));
		}
	}

	/**
	 * Writes the request data to the connection.
	 * @param writer writer bound to the connection
	 * @throws PublishCommandException
	 */
	protected abstract void writeRequest(HttpUrlConnectionWriter writer) throws PublishCommandException, IOException;
	
	/**
	 * Parse the response from the connection.  Generally the <code>InputStream</code> is buffered,
	 * however, this is not required.
	 * @param stream
	 * @throws PublishCommandException
	 */
	protected abstract void readResponse(InputStream stream) throws PublishCommandException, IOException;

	protected void setContentType(HttpURLConnection http) {
		// Requests are always sent as form-encoded text in UTF8, whatever the request type.
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF8");
		if (log.isDebugEnabled()) {
			log.debug("setContentType", getClass() + " type " + "UTF8"	+ " method " + getRequestType());
		}
	}

    /**
     * Subclasses may override to add HTTP header properties to the request. This
     * default implementation adds the authentication information and the
     * cookie header to the request.
     * 
     * @param connection the HTTP request being sent
     * @throws ProtocolException
     */
	protected void setupRequestHeaders(HttpURLConnection connection) throws ProtocolException {
        if (log.isEntryExitEnabled()) {
            log.entering(AbstractPublishExecutor.class.getName(), "setupRequestHeaders", new Object[0]);    //$NON-NLS-1$
        }
        // Authentication is added before the cookie header, and the method is set before doOutput.
        addAuthenticationToConnection(connection);
        if (_cookies != null) {
            if (log.isDebugEnabled()) {
                log.debug("setupRequestHeaders", "setting cookie");  //$NON-NLS-1$ //$NON-NLS-2$  
            }
            connection.setRequestProperty(HEADER_COOKIE, _cookies);
        } else {
            if (log.isDebugEnabled()) {
                log.debug("setupRequestHeaders", "setting up request header and found null cookies");  //$NON-NLS-1$
            }
        }
        setContentType(connection);
		connection.setRequestMethod(getRequestType());
        connection.setDoOutput(true);
        if (log.isEntryExitEnabled()) {
            log.exiting(AbstractPublishExecutor.class.getName(), "setupRequestHeaders");    //$NON-NLS-1$
        }
	}

	/**
	 * Subclasses should return either GET or POST based on the type of request
	 * that is being sent.
	 * 
	 * @return request type
	 * @see #HTTP_REQUEST_TYPE_GET
	 * @see #HTTP_REQUEST_TYPE_POST
	 */
	protected abstract String getRequestType();

	/**
	 * This method adds Basic authentication information to the
	 * $HttpURLConnection so each request contains the authentication
	 * information.
	 * 
	 * @param connection
	 *            the HTTP request being sent
	 * @throws UnsupportedOperationException if UTF-8 encoding is not available
	 */
    private void addAuthenticationToConnection(HttpURLConnection connection) throws ProtocolException {
        if (log.isEntryExitEnabled()) {
            log.entering(AbstractPublishExecutor.class.getName(), "addAuthenticationToConnection", connection);    //$NON-NLS-1$
        }
        // No Authorization header is sent until one of the setAuthentication methods has run.
        if (_fAuthenticate) {
            String authLine = null;
            StringBuffer authBuffer = new StringBuffer();
            authBuffer.append(_user);
            authBuffer.append(":"); //$NON-NLS-1$
            authBuffer.append(_password);

            try {
                Base64.Encoder encoder = Base64.getEncoder();
                // The header is "Basic " followed by base64 of user:password as UTF-8 bytes; e.g.
                // "a:b" encodes to "YTpi".
                authLine = "Basic " + encoder.encodeToString(authBuffer.toString().getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$

                // The encoder may insert line breaks into the result, which would
                // split the header value over several lines.
                authLine = authLine.replaceAll("\n", "");
            } catch (UnsupportedEncodingException e) {
                log.throwing(AbstractPublishExecutor.class.getName(), "addAuthenticationToConnection", e);    //$NON-NLS-1$
                // The checked encoding error is rethrown unchecked, so it escapes execute through
                // the RuntimeException handler.
                throw new UnsupportedOperationException(e.getMessage());
            }

            if (log.isDebugEnabled()) {
                log.debug("addAuthenticationToConnection", "adding auth header");  //$NON-NLS-1$ //$NON-NLS-2$  
            }
            connection.addRequestProperty("Authorization", authLine); //$NON-NLS-1$
        } else if (log.isDebugEnabled()) {
            log.debug("addAuthenticationToConnection", "authenticate false");  //$NON-NLS-1$  
        }
        if (log.isEntryExitEnabled()) {
            log.exiting(AbstractPublishExecutor.class.getName(), "addAuthenticationToConnection");    //$NON-NLS-1$
        }
    }

    public void setCookies(String cookies) {
        this._cookies = cookies;
    }

    /**
     * Returns the cookies in use by the command.
     * @return $String cookies used by the command
     */
    public String getCookies() {
        return _cookies;
    }

 
	/**
	 * Sets the credentials necessary to authenticate the
	 * connection when required. If credentials are already set, the previous 
	 * ones are kept.
	 * 
	 * @param user remote user name
	 * @param password remote user password
	 */
	public void setAuthentication(String user,  String password) {
		// Only the first credentials are kept; later calls have no effect until a new executor is
		// made.
		if (!_fAuthenticate) {
			_fAuthenticate = true;
			_user = user;
	        // A null password throws NullPointerException here.
	        _password = new String(password);
		}
	}
	

	
	/**
	 * Sets the credentials of the task's remote user necessary to authenticate the
	 * connection when required. If credentials are already set, the previous
	 * ones are kept. Nothing is set if the remote user is empty.
	 * 
	 * @param task
	 *            $IPublishTaskInfo holding the remote user and password
	 */
	public void setAuthentication(IPublishTaskInfo task) {
		if (!_fAuthenticate) {
			// A null or blank remote user leaves authentication off, so a later call can still set
			// it.
			if ((task.getRemoteUser() != null) && (task.getRemoteUser().trim().length() > 0)) {
				_fAuthenticate = true;
				_user = task.getRemoteUser();
		        _password = task.getRemotePassword();
			} else {
				if (log.isDebugEnabled()) {
					log.debug("setAuthentication", "remote user empty or null", task.getRemoteUser());  //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	/**
	 * Returns true if the command was successful.
	 * 
	 * @return true if the command was successful
	 */
	public boolean isSuccessful() {
		return (_result != null && _result == CommandResult.SUCCESS);
	}

	/**
	 * Sets the result of the command.
	 * 
	 * @param result
	 *            $CommandResult
	 */
	protected void setResult(CommandResult result) {
		this._result = result;
	}
    
    protected void setException(Throwable e) {
        this._publishError = e;
    }
	
	/**
	 * The Exception thrown during the execute() call
	 */
	public Throwable getException() {
	    return this._publishError;
	}

	/**
	 * This will reset the command state so that it can be execute once again.
	 */
	protected void resetCommand() {
		// The cookies, credentials and last exception are kept, so a repeated run sends the same
		// session and auth data.
		_result = null;
		_fExecuted = false;
	}

	/**
	 * Returns the result set on the command.  This method will return CommandResult.UNKNOWN_ERROR
	 * if the command has not been executed.
	 */
	public CommandResult getResult() {
		if (_result == null) {
			return CommandResult.UNKNOWN_ERROR;
		}
		return _result;
	}

   /**
    * This method is provided as a utility method for developers who are implementing their
    * own version of the AbstractPublishExecutor class.  This method reads the whole
    * InputStream passed in, in chunks of 8192 characters, and logs the first 3000 characters.
    * @param in InputStream to be logged
    */
	public static void logResponse(InputStream in) {
		if (log.isEntryExitEnabled()) {
			log.entering(AbstractPublishExecutor.class.getName(), "logResponse", new Object[] { in });  //$NON-NLS-1$
		}
		if (in != null) {
			int length = 0;
			char buffer[] = new char[8192];
			// The platform default charset decodes the bytes.
			InputStreamReader reader = new InputStreamReader(in);
			StringWriter str = new StringWriter();
			try {
				// A read of 0 or -1 ends the loop; the whole stream is consumed even though only
				// the first 3000 characters are logged.
				while ((length = reader.read(buffer)) > 0) {
					if (log.isDebugEnabled()) {
						log.debug("logResponse", "bytes read", new Integer(length)); //$NON-NLS-1$ //$NON-NLS-2$
					}
					str.write(buffer, 0, length);
				}
				StringBuffer strBuffer = str.getBuffer();
				if (strBuffer.length() > 3000) {
					strBuffer.setLength(3000);
				}
				log.debug("logResponse", "received response", strBuffer.toString());  //$NON-NLS-1$ //$NON-NLS-2$
			} catch (IOException e) {
				log.debug("logResponse", "Unable to print all of response", e);  //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (log.isEntryExitEnabled()) {
			log.exiting(AbstractPublishExecutor.class.getName(), "logResponse");  //$NON-NLS-1$
		}
	}
}
