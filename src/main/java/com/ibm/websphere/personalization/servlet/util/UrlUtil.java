package com.ibm.websphere.personalization.servlet.util;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import java.util.Base64;

/**
 * Convenience methods for JAVA URL's
 */
public class UrlUtil
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  private static final Logger log = LogFactory.getLog(UrlUtil.class);

  private UrlUtil()
  {
  }

  /**
   * Constructs and returns a new URL given an old URL an extraQuery value. It is
   * assumed that oldUrl has already be encoded, meaning that no followup
   * actions are required to return spaces, escape invalid characters, etc.
   * <p>
   * @param oldUrl
   * @param extraQuery not yet encoded query spec. It must not begin with
   * "&" or "?"
   * @return the constructed URL
   */
  public static URL buildUrlWithQuery(URL oldUrl, String extraQuery)
    throws MalformedURLException, URISyntaxException
  {
    if (log.isEntryExitEnabled())
    {
      log.entering(UrlUtil.class.getName(),"buildUrlWithQuery",new Object[]{oldUrl,extraQuery});
    }

    // verify that the extra query is not already encoded (improperly)
    if (extraQuery.startsWith("?") || extraQuery.startsWith("&"))
    {
      throw new IllegalArgumentException("Invalid query spec, the first character must not be '&' or '?'");
    }

    // Only the new query is escaped by the URI class; the path of oldUrl is already encoded and
    // is kept as it is.
    URI newLocation = new URI(null,null,null,extraQuery,null);
    // toASCIIString percent-encodes non-ASCII characters; resolving against oldUrl restores the
    // protocol and authority.
    URL returnedUrl = new URL(oldUrl,oldUrl.getPath() + newLocation.toASCIIString());

    if (log.isEntryExitEnabled())
    {
      log.exiting(UrlUtil.class.getName(),"buildUrlWithQuery",returnedUrl);
    }

    return returnedUrl;
  }

  /**
   * Appends the specified parameter to an existing list of paramters
   * <p>
   * The parameter must already be escaped or encoded appropriately to be
   * used as a path or query component of an URL (e.g., no spaces like " " allowed.)
   * <p>
   * @param parameter Name of the parameter to add.
   * @param value The value of the parameter.
   * @param buffer Query list to append paramter to.
   */
  public static void addParameter(String parameter, String value, StringBuffer buffer)
  {
    if (parameter != null)
    {
      // The '&' goes in only when the buffer already has content, so the first parameter has none.
      if (buffer.length() > 0)
        buffer.append('&');
      buffer.append(parameter);
      buffer.append('=');
      // A null value still adds "name=" so the parameter is present but empty.
      if (value != null)
        buffer.append(value);
    }
  }

  /**
   * Appends the specified parameter to an existing list of paramters
   * <p>
   * See the note for the similarly signed method
   * @see #addParameter(String,String,StringBuffer)
   * @param parameter Name of the parameter to add.
   * @param values The values of the parameter.
   * @param buffer Query list to append paramter to.   
   */   
  public static void addParameter(String parameter, String[] values, StringBuffer buffer)
  {
    if (values != null)
    {
      // A null array adds nothing; each element becomes its own name=value pair under the same
      // name.
      for (int i = 0; i < values.length; i++)
      {
        addParameter(parameter, values[i], buffer);
      }
    }
  }

  /**
   * Escapes an URL query.  Each parameter value is base64 encoded (null values
   * as empty strings), the results are joined with colons, and the joined string
   * is base64 encoded again. A null or empty array yields the empty string.
   * <p>
   * As a side effect of using base64 encoding, the values will be described using
   * only printable ASCII characters.
   * <p>
   * @param values
   */
  public static String maskValues(String[] values)
  {
    String returnedValue = "";
    if ((values != null) && (values.length > 0))
    {
      try
      {
        Base64.Encoder encoder = Base64.getEncoder();
        StringBuffer decodedValue = new StringBuffer();

        if (values.length > 0)
        {
          // Base64 output contains no ':', so the colon can safely separate values, e.g. {"a","b"}
          // becomes "YQ==:Yg==" before the outer encoding.
          decodedValue.append(encoder.encodeToString((values[0] != null) ? values[0].getBytes("UTF-8") : "".getBytes("UTF-8")));
        }
        for (int i = 1; i < values.length; ++i)
        {
          decodedValue.append(":");
          decodedValue.append(encoder.encodeToString((values[i] != null) ? values[i].getBytes("UTF-8") : "".getBytes("UTF-8"))); // null-values are treated as empty strings (ie, 0 length)
        }
        // The second encoding hides the colons so the whole result travels as one base64 token.
        returnedValue = encoder.encodeToString(decodedValue.toString().getBytes("UTF-8"));
      }
      catch (UnsupportedEncodingException uee)
      {
        log.throwing(UrlUtil.class.getName(),"maskValues",uee);
        throw new UnsupportedOperationException(uee.getLocalizedMessage());
      }
    }
    if (log.isDebugEnabled()) {
      log.debug("maskValues","output",returnedValue);
    }
    return returnedValue;
  }

  /**
   * Decodes an URL query produced by maskValues.  The value is base64 decoded,
   * split at the colons, and each part is base64 decoded again.
   * <p>
   * For more details, see the comment for maskValues(values) {@link #maskValues}.
   * <p>
   * @param encodedValue GET parameter value, which has been base64 encoded.
   * @return string array of all parameter values. If the encoded value was null,
   * this returns an empty string array (new String[]{}).
   */
  public static String[] unmaskValues(String encodedValue)
  {
    String[] returnedValues = new String[0];
    if (encodedValue != null)
    {
      try
      {
        Base64.Decoder decoder = Base64.getMimeDecoder();
        String values = new String(decoder.decode(encodedValue),"UTF-8");
        ArrayList returnedList = new ArrayList(2);
        // The condition uses <= so a trailing empty segment is still read; an empty decoded string
        // yields one empty value.
        for (int startPos = 0, endPos = startPos; startPos <= values.length(); startPos = endPos + 1)
        {
          endPos = values.indexOf(":",startPos);
          if (endPos == -1)
          {
            // With no further colon, the last segment runs to the end of the string.
            endPos = values.length();
          }
          String individualValue = values.substring(startPos,endPos);
          // Null entries from maskValues come back as empty strings, since both are encoded alike.
          String newValue = new String(decoder.decode(individualValue), "UTF-8");
          returnedList.add(newValue);
        }
        returnedValues = (String[]) returnedList.toArray(new String[returnedList.size()]);
      }
      catch (IOException ioe)
      {
        log.throwing(UrlUtil.class.getName(),"maskValues",ioe);
        // Decoding failures are rethrown unchecked, so callers get no checked exception.
        throw new IllegalStateException(ioe.getLocalizedMessage());
      }
    }
    return returnedValues;
  }

}
