/*
 * Checks that UrlUtil's masking of a user name and password round-trips, including long, non-ASCII
 * and null values, and that a query is percent-encoded onto a URL whose path is already encoded.
 */
package com.ibm.websphere.personalization.servlet.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.URL;

import org.junit.Test;

/**
 * The masking of the remote user and password that a publish request carries.
 */
public class UrlUtilTest {

    @Test
    public void maskedValuesComeBackUnmasked() {
        // Long and ending in a non-ASCII letter, so a line break in the masked form would fail the
        // newline check and any loss of characters would fail the round trip.
        String longPassword = "a password that is much longer than fifty-seven bytes of text, \u00e9";
        String masked = UrlUtil.maskValues(new String[] { "user", longPassword });
        assertFalse(masked, masked.contains("\n"));
        assertArrayEquals(new String[] { "user", longPassword }, UrlUtil.unmaskValues(masked));
    }

    @Test
    public void anEncodedPathStaysAsItIsAndOnlyTheQueryIsEncoded() throws Exception {
        // The %20 already in the path stays as it is rather than becoming %2520, while the space
        // and the < in the query become %20 and %3C.
        assertEquals("http://h:1/a%20b/p?x=1%202&y=%3C",
                UrlUtil.buildUrlWithQuery(new URL("http://h:1/a%20b/p"), "x=1 2&y=<").toString());
    }

    @Test
    public void nullValuesComeBackEmpty() {
        // A null value unmasks as an empty string, not null; an empty array masks to the empty
        // string, and a null masked string unmasks to an empty array.
        assertArrayEquals(new String[] { "", "p" }, UrlUtil.unmaskValues(UrlUtil.maskValues(new String[] { null, "p" })));
        assertEquals("", UrlUtil.maskValues(new String[0]));
        assertEquals(0, UrlUtil.unmaskValues(null).length);
    }
}
