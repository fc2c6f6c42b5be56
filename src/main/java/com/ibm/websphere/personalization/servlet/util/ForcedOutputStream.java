/*
 * Wraps an output stream so that writes pass through to it while flush and close requests are
 * swallowed. A holder of this wrapper can write data but cannot end or flush the wrapped stream.
 */
package com.ibm.websphere.personalization.servlet.util;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ForcedOutputStream extends FilterOutputStream
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final Logger log = LogFactory.getLog(ForcedOutputStream.class);

  public ForcedOutputStream(OutputStream out)
  {
    super(out);
  }

  /**
   * Does nothing, so the wrapped stream is flushed only by code that holds it directly.
   */
  public void flush() throws IOException
  {
  }

  /**
   * Only logs; the wrapped stream stays open, and later writes still reach it.
   */
  public void close() throws IOException
  {
    if (log.isDebugEnabled())
    {
      log.debug("close","denying close request");
    }
  }

  /**
   * FilterOutputStream writes the array one byte at a time through write(int).
   */
  public void write(byte[] b, int off, int len) throws IOException {
    super.write(b,off,len);
  }

  public void write(byte[] b) throws IOException {
    super.write(b);
  }

  public void write(int b) throws IOException {
    super.write(b);
  }
}
