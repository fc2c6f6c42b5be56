/*
 * Pins PathUtil's path helpers: making paths absolute, splitting a path into its container and its
 * name, escaping names for XPath queries, and reading request parameters again as UTF-8.
 */
package com.ibm.websphere.personalization.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The path rules that import, export, delete and the smart delete rest on.
 */
public class PathUtilTest {

    @Test
    public void absolutePathsAndSegments() {
        // Null and a bare slash both give the root; otherwise a trailing slash is dropped and a
        // leading one added.
        assertEquals("/", PathUtil.getAbsPath(null));
        assertEquals("/", PathUtil.getAbsPath("/"));
        assertEquals("/a/b", PathUtil.getAbsPath("a/b/"));
        assertEquals("/a", PathUtil.getFirstSegment("/a/b/c"));
        assertEquals("/", PathUtil.getFirstSegment("/"));
        assertEquals("/a/b", PathUtil.ensureLeadingSlash("a/b"));
    }

    @Test
    public void containerAndNameOfAPath() {
        // A path one level deep has the root as its container; the root's own name is the empty
        // string, while a null path gives null.
        assertEquals("/a", PathUtil.trimName("/a/b"));
        assertEquals("/", PathUtil.trimName("/a"));
        assertEquals("/", PathUtil.getParentPath("/a"));
        assertEquals("b", PathUtil.trimPath("/a/b/"));
        assertEquals("", PathUtil.trimPath("/"));
        assertNull(PathUtil.trimPath(null));
    }

    @Test
    public void queryPathsEscapeWhatNamesCannotHold() {
        // Colons and hyphens pass through unchanged, while a space, a leading digit and a leading
        // dot each become an _xHHHH_ escape of their four-digit hex character code, as in _x0020_
        // for the space.
        assertEquals("/a:b/c-1", PathUtil.xmlEncodePath("/a:b/c-1"));
        assertEquals("/my_x0020_rules/_x0031_st", PathUtil.xmlEncodePath("/my rules/1st"));
        assertEquals("/_x002E_personalization", PathUtil.xmlEncodePath("/.personalization"));
    }

    @Test
    public void parametersAreDecodedAgainAsUtf8() {
        // Builds the text a UTF-8 parameter becomes when its bytes are read as ISO-8859-1; a null
        // source encoding makes convertEncoding turn it back into café.
        String sent = new String("caf\u00e9".getBytes(java.nio.charset.StandardCharsets.UTF_8), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertEquals("caf\u00e9", PathUtil.convertEncoding(sent, null, "UTF-8"));
        // When the source and target encodings agree, the text comes back unchanged.
        assertEquals("caf\u00e9", PathUtil.convertEncoding("caf\u00e9", "UTF-8", "UTF-8"));
        assertNull(PathUtil.convertEncoding(null, null, "UTF-8"));
    }
}
