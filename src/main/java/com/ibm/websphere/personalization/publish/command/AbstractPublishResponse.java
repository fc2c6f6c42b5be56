package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.servlet.command.DisplayType;
import com.ibm.websphere.personalization.servlet.command.ICommandResponse;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Abstract class which will display XML publish responses back to the client.  Errors are
 * written as an &lt;error&gt; element inside the &lt;response&gt; element.
 */
public abstract class AbstractPublishResponse implements ICommandResponse {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
			+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** message logger */
	private static final Logger log = LogFactory.getLog(AbstractPublishResponse.class);

	/** request associated with the response */
	private HttpRequestContext _context = null;
	/** writer to use when sending the response */
	private PrintWriter _writer = null;
	/** true when the headers have been commited */
	private boolean _fHeadersCommitted = false;
	/** true when the response has been commited */
	private boolean _fResponseCommitted = false;
	/** error message if an error has occurred */
	private String _message = null;
	/** arguments to place within the error */
	private Object[] _arguments = null;
	/** true if the response is an error */
	private boolean _fError = false;
		
	/** the $DisplayType of the response */
	private DisplayType _type = null;

   /**
    * Creates a response using the specified request context and $DisplayType.
    * @param context the $HttpRequestContext initiating the response
    * @param type the $DisplayType of the response output
    * @see DisplayType
    */
  public AbstractPublishResponse(HttpRequestContext context, DisplayType type) {
	  this._context = context;
	  this._type = type;
  }


	/**
	 * Sets the response to be an error.  The arguments may be null, however, 
	 * any arguments in the error message must be listed in the arguments in the order
	 * they are specified in the error message.
	 * @param errorcode $String name of the error used for building a localized message
	 * @param arguments the $Object[] of arguments
	 */
	public void setError(String errorcode, Object[] arguments) {
	    if (log.isDebugEnabled()) {
	        log.debug("setError", "error has been set", errorcode);  //$NON-NLS-1$ //$NON-NLS-2$
	    }
		_fError = true;
		_message = errorcode;
		_arguments = arguments;
	}

	/**
	 * Returns the error code describing the error.
	 * @return $String error code
	 */
	protected String getError() {
		return _message;
	}

	/**
	 * Returns the arguments associated with this error.
	 * @return Object[] error arguments
	 */
	protected Object[] getArguments() {
		return _arguments;
	}

	/**
	 * Returns true if an error has occurred.
	 * @return true if an error has occurred
	 */
	protected boolean errorOccurred() {
		return _fError;
	}

	/**
	 * Commits the output of the response.
	 */
	public void commit() {
		// Commit is one-shot; later calls do nothing.
		if (!isResponseCommitted()) {
			if (errorOccurred()) {
				writeError();
			} else {
				writeResponse();
			}
			PrintWriter output = getOutput();
			if (output != null) {
				output.flush();
				// The writer is closed, so nothing can be written to the response after commit.
				output.close();
			}
			setResponseCommitted();
		}

	}

	/**
	   * Writes the response.
	   */
	protected abstract void writeResponse();

	/**
	 * Writes the error code and its arguments to the
	 * $PrintWriter
	 */
	protected void writeError() {
		// Content type must be set before the writer exists, so this fails if getOutput was
		// already called.
		if (areHeadersCommitted()) {
			throw new IllegalStateException("Headers already committed"); //$NON-NLS-1$
		}
		
		getRequestContext().getResponse().setContentType("text/xml"); //$NON-NLS-1$
		getOutput().print("<response>"); //$NON-NLS-1$
		if (getError() != null) {
			getOutput().print("<error>"); //$NON-NLS-1$
			// The error code is a message key; the arguments are escaped in writeArguments.
			getOutput().print( getError() );
			writeArguments();
			getOutput().print("</error>"); //$NON-NLS-1$
		} else {
			getOutput().print("<error/>"); //$NON-NLS-1$
		}
		getOutput().print("</response>"); //$NON-NLS-1$
	}

	/**
	 * Writes the arguments to the response's writer.
	 */
	protected void writeArguments() {
		Object[] arguments = getArguments();
		if (arguments != null) {
			for (int i = 0; i < arguments.length; i++) {
 				getOutput().print("<argument>"); //$NON-NLS-1$
				// A null argument still gives an empty argument element, keeping positions in step
				// with the message placeholders.
				if (arguments[i] != null) {
					getOutput().print( ObjectXmlOutput.escape(arguments[i].toString()) );
				}
				getOutput().print("</argument>"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns a $PrintWriter which will be used for the response's output.
	 * Marks the headers as commited.
	 * @return $PrintWriter used to write the response
	 */
	protected PrintWriter getOutput() {
	    // After commit no new writer is made, so a null writer stays null.
	    if (_writer == null && (!isResponseCommitted())) {
		    try { 
		    	_writer = new PrintWriter( _context.getResponse().getOutputStream() ); 
			} catch (IOException ioEx) {
				log.error(AbstractPublishResponse.class.getName(),
						"getOutput", "Unable to retrieve output stream from response", ioEx); //$NON-NLS-1$ //$NON-NLS-2$
				// If the response stream is unavailable, output is discarded so writing code never
				// gets a null writer, and closing it leaves standard out open.
				_writer = new PrintWriter(java.io.Writer.nullWriter());
			}
			setHeadersCommitted();
		}
		return _writer;
	}
  
	/**
	 * Returns the $HttpRequestContext associated with the response.
	 * @return $HttpRequestContext associated with the response
	 */
	protected HttpRequestContext getRequestContext() {
		return _context;
	}


	/**
	 * Returns true if the response has been committed.  Committing a response
	 * implies commiting the headers as well.
	 * @return true if the response has been committed
	 * @see #areHeadersCommitted()
	 */
	protected boolean isResponseCommitted() {
		return _fResponseCommitted;
	}

	/**
	 * Sets the response marked as committed.  When the response is marked as committed,
	 * the headers will also be marked as committed.
	 */
	protected void setResponseCommitted() {
		setHeadersCommitted();
		_fResponseCommitted = true;
	}

	/**
	 * Sets the header as committed.  This flag should be checked before attempting to
	 * set a header.
	 * This method is called when the print writer is retrieved.  
	 */
	protected void setHeadersCommitted() {
		_fHeadersCommitted = true;
	}

	/**
	 * Returns true if the headers have been committed.  
	 * @return true if the headers have been committed
	 * @see #setHeadersCommitted()
	 */
	protected boolean areHeadersCommitted() {
		return _fHeadersCommitted;
	}

	/**
	 * Returns the $DisplayType associated with the response.
	 * @return $DisplayType of this response
	 */
	protected DisplayType getDisplayType() {
		return _type;
	}
  
}
