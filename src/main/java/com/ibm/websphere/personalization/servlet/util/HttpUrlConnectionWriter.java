package com.ibm.websphere.personalization.servlet.util;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Class HttpUrlConnectionWriter is a helper class for writing
 * parameters and data to an HttpUrlConnection. In the case of standard form fields,
 * the fields are sent URL-encoded in the request body.
 */
public class HttpUrlConnectionWriter
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final Logger log = LogFactory.getLog(HttpUrlConnectionWriter.class);

  private HttpURLConnection _connection = null;
  private OutputStream _coreOutputStream = null;
  private DataOutputStream _writer = null;
  // Have we retrieved the output stream from the connection?
  private boolean _fInitialized = false;
  // has a parameter been written yet?
  private boolean _fFirstParam = true;

  public HttpUrlConnectionWriter(HttpURLConnection connection)
  {
    _connection = connection;
  }

  /**
   * Writes a parameter to the connection
   * @param paramName 
   * @param paramValue
   */
  public void writeParameter(String paramName, String paramValue)
    throws IOException
  {
    // The first write opens the connection, after which header properties can no longer be set.
    if (! _fInitialized)
    {
      initialize();
    }

    // A null name writes nothing; a null value still writes "name=" with an empty value.
    if (paramName != null)
    {
      if (_fFirstParam)
      {
        _fFirstParam = false;
      }
      else
      {
        // Every parameter after the first is preceded by '&', e.g. "a=1&b=2".
        _writer.write('&');
      }
      // Names and values are URL-encoded as UTF-8, so a space becomes "+" and '&' becomes "%26".
      _writer.writeBytes(URLEncoder.encode(paramName,"UTF-8"));
      _writer.write('=');
      if (paramValue != null)
      {
        _writer.writeBytes(URLEncoder.encode(paramValue,"UTF-8"));
      }
    }
  }

  /**
   * Writes an HTTP header parameter. It must be called before any
   * parameter or body data is written.
   * @param paramName
   * @param paramValue
   * @throws IOException
   */
  public void writeHeaderParameter(String paramName, String paramValue)
    throws IOException
  {
    // Request properties must be set before connect, which initialize performs.
    if (_fInitialized)
    {
      throw new IllegalStateException("The connection writer has already retrieved the output " +
        "stream from the connection, cannot set header properties");
    }

    if (paramName != null)
    {
      if (paramValue == null)
      {
        // A null value is sent as an empty header value rather than skipped.
        paramValue = "";
      }
      _connection.setRequestProperty(paramName,paramValue);
    }
  }

  /**
   * Returns the output stream of the connection body. You should use
   * this method if you wish to write directly to the output stream -- which is
   * commonly needed if you're sending anything other than http form values.
   * <p>
   * When writing to the output stream, you should prepare for the posibility that
   * you will not receive a valid response from the connection.
   * 
   * @return the output stream to write to. Closing it has no effect;
   * use the close method when you are done writing.
   * @exception IOException
   */ 
  public OutputStream writeBody() throws IOException
  {
    // Body data and form parameters cannot be mixed; either choice sets _fFirstParam false, so
    // later parameters get a leading '&' and a second writeBody call fails.
    if (! _fFirstParam)
    {
      // this method should be called prior to the writing of any http parameters
      throw new IllegalStateException("Parameters have already been written to this output stream");
    }
    else
    {
      _fFirstParam = false;
    }

    if (! _fInitialized)
    {
      initialize();
    }

    // The wrapper ignores close and flush, so the stream is only ended through this writer's
    // close.
    return new ForcedOutputStream(_writer);
  }

  /**
   * Call close when you're done writing all data to the connection.
   */
  public void close() throws IOException
  {
    if (log.isEntryExitEnabled())
    {
      log.entering(HttpUrlConnectionWriter.class.getName(), "finish", new Object[0]);
    }

    // Initializing here means a writer with nothing written still connects and sends an empty
    // body.
    if (! _fInitialized)
    {
      initialize();
    }

    _writer.flush();
    _writer.close();

    if (log.isEntryExitEnabled())
    {
      log.exiting(HttpUrlConnectionWriter.class.getName(), "finish", null);
    }
  }

  private void initialize()
    throws IOException
  {
    // Guards against a second connect; the flag is set even if this block was skipped.
    if (! _fInitialized)
    {
      _connection.connect();
      _coreOutputStream = _connection.getOutputStream();
      _writer = new DataOutputStream(_coreOutputStream);
    }
    _fInitialized = true;
  }
}
