package com.ibm.websphere.personalization.util;

import java.io.UnsupportedEncodingException;

/**
 * Helpers for repository paths: segments separated by "/", the root being "/".
 */
public class PathUtil {

    private PathUtil() {
    }

    /**
     * Decodes a value again: its characters are taken as bytes of one encoding and read in
     * another, as servlet parameters decoded in the wrong encoding need.
     * 
     * @param value the value, or null
     * @param fromEncoding the encoding the value was decoded in; null means ISO-8859-1, the
     *            servlet default
     * @param toEncoding the encoding the bytes really are in
     * @return the value decoded again; the value itself when the encodings match or one is unknown
     */
    public static String convertEncoding(String value, String fromEncoding, String toEncoding) {
        // ISO-8859-1 maps each char below 256 to one byte, so getBytes gets the original bytes
        // back. For example, UTF-8 "é" read as Latin-1 is "Ã©", and its two bytes read again as
        // UTF-8 give "é".
        String from = (fromEncoding == null) ? "ISO-8859-1" : fromEncoding;
        if (value == null || toEncoding == null || from.equalsIgnoreCase(toEncoding)) {
            return value;
        }
        try {
            return new String(value.getBytes(from), toEncoding);
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding leaves the value unchanged instead of failing.
            return value;
        }
    }

    /**
     * @param path a path, or null
     * @return the path beginning with "/"; "/" for null
     */
    public static String ensureLeadingSlash(String path) {
        if (path == null) {
            return "/";
        }
        // An empty path becomes "/", the root.
        return path.startsWith("/") ? path : "/" + path;
    }

    /**
     * @param path a relative or absolute path, or null
     * @return the absolute path without a trailing "/"; "/" for the root, null or an empty path
     */
    public static String getAbsPath(String path) {
        String result = ensureLeadingSlash(path);
        // Strips every trailing slash, for example "a//" becomes "/a"; doubled slashes inside the
        // path stay.
        while (result.length() > 1 && result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * @param path a path
     * @return the absolute path of its first segment, for example "/a" for "/a/b/c"; "/" for the
     *         root
     */
    public static String getFirstSegment(String path) {
        String abs = getAbsPath(path);
        // The search starts at 1 to skip the leading slash: "/a/b/c" gives end 2 and so "/a".
        int end = abs.indexOf('/', 1);
        return (end < 0) ? abs : abs.substring(0, end);
    }

    /**
     * @param path a path
     * @return the absolute path of its parent, for example "/a" for "/a/b"; "/" for a top-level
     *         node and the root
     */
    public static String getParentPath(String path) {
        String abs = getAbsPath(path);
        int end = abs.lastIndexOf('/');
        // A slash at index 0 belongs to the root: "/a" gives 0 and so "/".
        return (end <= 0) ? "/" : abs.substring(0, end);
    }

    /**
     * Trims the name from a path.
     * 
     * @param path a path
     * @return the path of the container that holds the named node, for example "/a" for "/a/b"
     */
    public static String trimName(String path) {
        return getParentPath(path);
    }

    /**
     * Trims the path from a name.
     * 
     * @param path a path, or null
     * @return the last segment, for example "b" for "/a/b/"; an empty string for the root, null
     *         for null
     */
    public static String trimPath(String path) {
        if (path == null) {
            return null;
        }
        String abs = getAbsPath(path);
        // For the root, "/" gives index 0, so the result is the empty string after it.
        return abs.substring(abs.lastIndexOf('/') + 1);
    }

    /**
     * Encodes each segment of a path for use in an XPath query: every character that may not
     * stand in an XML name becomes _xHHHH_ (ISO 9075), and so does the "_" of a "_x" that
     * would otherwise read as such an escape.
     * 
     * @param path an absolute path
     * @return the encoded path
     */
    public static String xmlEncodePath(String path) {
        // The path must not be null; a null path throws NullPointerException at path.length().
        StringBuffer result = new StringBuffer();
        boolean segmentStart = true;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            // This is checked on the raw character before validity, so "a_xb" becomes "a_x005F_xb"
            // and decodes back to "_x".
            boolean escapedUnderscore = c == '_' && i + 1 < path.length() && path.charAt(i + 1) == 'x';
            if (c == '/') {
                segmentStart = true;
                result.append(c);
                continue;
            }
            // A segment may start only with a letter, "_" or ":"; digits, "-" and "." are valid
            // only after that, so "1a" becomes "_x0031_a".
            boolean valid = Character.isLetter(c) || c == '_' || c == ':'
                    || (!segmentStart && (Character.isDigit(c) || c == '-' || c == '.'));
            if (!valid || escapedUnderscore) {
                String hex = Integer.toHexString(c).toUpperCase();
                // Pads the hex to four digits: 0x20 gives "20", "0000".substring(2) adds "00", and
                // the result is "_x0020_".
                result.append("_x").append("0000".substring(hex.length())).append(hex).append('_');
            } else {
                result.append(c);
            }
            // This is cleared after an escape too, so later digits in the same segment stay as
            // they are.
            segmentStart = false;
        }
        return result.toString();
    }
}
