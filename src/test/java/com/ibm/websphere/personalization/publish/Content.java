package com.ibm.websphere.personalization.publish;

import static org.junit.Assert.fail;

import com.ibm.icm.jcr.RepositoryFactory;

import javax.jcr.PathNotFoundException;
import javax.jcr.SimpleCredentials;
import javax.jcr.Workspace;

/**
 * System view XML for the tests, and a look into the repository the server works on.
 */
public class Content {

    private Content() {
    }

    /** @return a system view node; inner is the XML of its properties after jcr:nodeType and its children */
    public static String node(String name, String uuid, String type, String inner) {
        // Name, uuid and values go in without escaping, so callers pass text that is already
        // XML-escaped; jcr:uuid comes first only when a uuid is given.
        return "<sv:node xmlns:sv=\"http://www.jcp.org/jcr/sv/1.0\" sv:name=\"" + name + "\">"
                + (uuid == null ? "" : property("jcr:uuid", "pt:string", uuid))
                + property("jcr:nodeType", "pt:name", type) + inner + "</sv:node>";
    }

    public static String property(String name, String type, String... values) {
        StringBuffer xml = new StringBuffer("<sv:property sv:name=\"" + name + "\" sv:type=\"" + type + "\">");
        for (String value : values) {
            // With no values, the property has no value elements.
            xml.append("<sv:value>").append(value).append("</sv:value>");
        }
        return xml.append("</sv:property>").toString();
    }

    /** @return a new session of the workspace */
    public static Workspace session(String workspace) throws Exception {
        // Logs in with a blank password and opens a new session on every call.
        return RepositoryFactory.getRepository().login(new SimpleCredentials("u", new char[0])).getWorkspace(workspace);
    }

    public static void assertMissing(String workspace, String path) throws Exception {
        try {
            session(workspace).getNodeByAbsPath(path);
            // fail throws AssertionError, not PathNotFoundException, so it gets past the catch
            // below.
            fail(path + " is still there");
        } catch (PathNotFoundException e) {
            return;
        }
    }
}
