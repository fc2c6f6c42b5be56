/*
 * Drives the publish server's repository work through the shared publish manager, making the same
 * calls the publish commands make. publish runs one document through the sequence
 * acceptPublishRequest, processTaskData and commitPublish, then expects the request to be
 * committed. The tests check the imported nodes, UUIDs, property values and publishedOnDate, and
 * how failure, rollback, re-import and the three delete modes behave. They also cover the error
 * keys for unknown workspaces, repositories and paths, deletes, and an export that is imported
 * into another workspace. The tests share the repository, so each one uses node names of its own.
 */
package com.ibm.websphere.personalization.publish.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.request.DeleteRequestInfoImpl;
import com.ibm.websphere.personalization.publish.request.PublishRequestInfoImpl;
import com.ibm.websphere.personalization.publish.request.PublishRequestState;
import com.ibm.websphere.personalization.publish.task.content.CmExportSerializer;
import com.ibm.websphere.personalization.publish.task.content.CmImportContentHandler;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.Value;
import javax.jcr.Workspace;

import org.junit.Test;

import static com.ibm.websphere.personalization.publish.Content.assertMissing;
import static com.ibm.websphere.personalization.publish.Content.node;
import static com.ibm.websphere.personalization.publish.Content.property;
import static com.ibm.websphere.personalization.publish.Content.session;

/**
 * The publish server's work on the repository, through PublishManagerImpl as the commands call it.
 */
public class PublishManagerImplTest {

    /**
     * One manager instance is shared by every test, so task ids must never repeat between tests.
     */
    private static final IPublishManager MANAGER = PublishManagerFactory.getPublishManager();

    /**
     * The user is "u" and has no LTPA token.
     */
    private static final IUserInfo USER = new IUserInfo() {
        public String getUserName() {
            return "u";
        }

        public String getLtpaToken() {
            return null;
        }
    };

    private static final long MINUTE = 60000;

    /**
     * Each request gets a random task id, so accepting it never clashes with an earlier task. The
     * start time becomes the request's publish start time, which imported nodes later carry as
     * publishedOnDate.
     */
    private static PublishRequestInfoImpl request(String workspace, DeleteMode mode, long start) {
        PublishRequestInfoImpl request = new PublishRequestInfoImpl();
        request.setTaskId(UUID.randomUUID().toString());
        request.setTargetWorkspace(workspace);
        request.setDeleteMode(mode);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(start);
        request.setPublishStartTime(time);
        request.setOwnerId("u");
        return request;
    }

    /**
     * getInputStream returns a new stream on every call, so the document can be read more than
     * once.
     */
    private static IPublishData data(final String taskId, final String xml, final String targetPath, final String constraint) {
        return new IPublishData() {
            public InputStream getInputStream() {
                return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
            }

            public String getTaskId() {
                return taskId;
            }

            public String getTargetPath() {
                return targetPath;
            }

            public String getTargetConstrainedPath() {
                return constraint;
            }
        };
    }

    /** Accepts, processes and commits one document, as publishStart, publishData and publishCommit do. */
    private static void publish(String workspace, DeleteMode mode, long start, String xml, String targetPath) throws Exception {
        // The target path is also passed as the constraint path, so each publish is limited to the
        // place it writes into.
        PublishRequestInfoImpl request = request(workspace, mode, start);
        assertTrue(MANAGER.acceptPublishRequest(request, USER));
        MANAGER.processTaskData(data(request.getTaskId(), xml, targetPath, targetPath), USER);
        MANAGER.commitPublish(request.getTaskId(), USER);
        // After the commit, the request state must be TARGET_COMMITTED.
        assertEquals(PublishRequestState.TARGET_COMMITTED, MANAGER.getStatusOfPublishRequest(request.getTaskId()).getStatus());
    }

    @Test
    public void acceptProcessAndCommitImportTheDocument() throws Exception {
        long start = System.currentTimeMillis();
        publish("target", DeleteMode.NO_DELETE, start, node("pm1", "pm1-uuid", "icm:folder",
                node("rule", null, "ibmpersonalization:rule", property("ibmpersonalization:count", "pt:long", "3")
                        + property("ibmpersonalization:tags", "pt:string", "a", "b")
                        + property("ibmpersonalization:ref", "pt:reference", "pm1-uuid"))), "/");
        Workspace ws = session("target");
        Node folder = ws.getNodeByAbsPath("/pm1");
        assertEquals("pm1-uuid", folder.getUUID());
        // The imported folder ends up with no properties at all.
        assertFalse(folder.getProperties().hasNext());
        Node rule = ws.getNodeByAbsPath("/pm1/rule");
        assertEquals("3", rule.getProperty("ibmpersonalization:count").getString());
        Value[] tags = rule.getProperty("ibmpersonalization:tags").getValues();
        // The values of a multi-valued property keep their order, here a then b.
        assertArrayEquals(new String[] { "a", "b" }, new String[] { tags[0].getString(), tags[1].getString() });
        // The reference points back at the parent folder by its UUID and is read back as that
        // UUID.
        assertEquals("pm1-uuid", rule.getProperty("ibmpersonalization:ref").getString());
        // publishedOnDate equals the request's start time to the millisecond, not the time the
        // import ran.
        assertEquals(start, rule.getProperty("ibmpersonalization:publishedOnDate").getDate().getTimeInMillis());
    }

    @Test
    public void aFailedImportOrARollbackLeavesTheWorkspaceAsItWas() throws Exception {
        PublishRequestInfoImpl request = request("target", DeleteMode.NO_DELETE, System.currentTimeMillis());
        assertTrue(MANAGER.acceptPublishRequest(request, USER));
        // Accepting the same task id a second time returns false instead of throwing.
        assertFalse("a second accept of the task is refused", MANAGER.acceptPublishRequest(request, USER));
        try {
            // The text appended after a complete node makes the document not well formed. The
            // import then fails with publish.error.unableToImport, the request moves to
            // TARGET_FAILED, and nothing of pm2 stays behind.
            MANAGER.processTaskData(data(request.getTaskId(), node("pm2", null, "icm:folder", "") + "<broken", "/", "/"), USER);
            fail("the document is not well formed");
        } catch (PublishCommandException e) {
            assertEquals("publish.error.unableToImport", e.getErrorKey());
        }
        assertEquals(PublishRequestState.TARGET_FAILED, MANAGER.getStatusOfPublishRequest(request.getTaskId()).getStatus());
        assertMissing("target", "/pm2");

        request = request("target", DeleteMode.NO_DELETE, System.currentTimeMillis());
        assertTrue(MANAGER.acceptPublishRequest(request, USER));
        // After a rollback, data for the same task is still taken without an error, but it is not
        // imported and the state stays TARGET_ROLLEDBACK.
        MANAGER.rollbackPublish(request.getTaskId(), USER);
        MANAGER.processTaskData(data(request.getTaskId(), node("pm2", null, "icm:folder", ""), "/", "/"), USER);
        assertEquals(PublishRequestState.TARGET_ROLLEDBACK, MANAGER.getStatusOfPublishRequest(request.getTaskId()).getStatus());
        assertMissing("target", "/pm2");
    }

    @Test
    public void anAcceptedRequestLeavesTheWorkspacesOfAnotherPort() throws Exception {
        // The request reports a host and port of its own through overridden getters, and the
        // assertion below names the workspace that must exist once the request is accepted.
        PublishRequestInfoImpl request = new PublishRequestInfoImpl() {
            public String getTargetHost() {
                return "h";
            }

            public String getTargetPort() {
                return "90";
            }
        };
        request.setTaskId(UUID.randomUUID().toString());
        request.setTargetWorkspace("target");
        request.setOwnerId("u");
        assertTrue(MANAGER.acceptPublishRequest(request, USER));
        // The workspace list is read through a fresh login as u with an empty password.
        assertTrue(Arrays.asList(com.ibm.icm.jcr.RepositoryFactory.getRepository().login(new javax.jcr.SimpleCredentials("u", new char[0]))
                .getWorkspaces()).contains("publish_ws_h_9080_1"));
    }

    @Test
    public void unknownWorkspacesAndRepositoriesAreNamed() throws Exception {
        try {
            // An unknown workspace throws, and its name is passed as the message argument.
            MANAGER.acceptPublishRequest(request("nosuch", DeleteMode.NO_DELETE, 0), USER);
            fail("no such workspace");
        } catch (PublishCommandException e) {
            assertEquals("publish.error.noWorkspace_S", e.getErrorKey());
            assertArrayEquals(new Object[] { "nosuch" }, e.getMessageArgs());
        }
        PublishRequestInfoImpl request = request("target", DeleteMode.NO_DELETE, 0);
        // An unknown repository throws even when the workspace exists.
        request.setTargetRepository("nosuch");
        try {
            MANAGER.acceptPublishRequest(request, USER);
            fail("no such repository");
        } catch (PublishCommandException e) {
            assertEquals("publish.error.noRepository_S", e.getErrorKey());
        }
    }

    @Test
    public void aReimportReplacesPropertiesAndKeepsChildrenUnlessAllIsDeleted() throws Exception {
        // The first publishes are dated ten minutes back, and each node gets a child named kid.
        long old = System.currentTimeMillis() - 10 * MINUTE;
        String kid = node("kid", null, "ibmpersonalization:rule", "");
        for (String name : new String[] { "pm3", "pm4" }) {
            publish("target", DeleteMode.NO_DELETE, old, node(name, name + "-1", "ibmpersonalization:rule",
                    property("ibmpersonalization:a", "pt:string", "1") + kid), "/");
        }
        long now = System.currentTimeMillis();
        // pm3 comes back with the same UUID but only property b. Property a is dropped, while the
        // child kid is kept.
        publish("target", DeleteMode.NO_DELETE, now, node("pm3", "pm3-1", "ibmpersonalization:rule",
                property("ibmpersonalization:b", "pt:string", "2")), "/");
        Workspace ws = session("target");
        assertEquals("2", ws.getNodeByAbsPath("/pm3").getProperty("ibmpersonalization:b").getString());
        assertNoProperty(ws.getNodeByAbsPath("/pm3"), "ibmpersonalization:a");
        ws.getNodeByAbsPath("/pm3/kid");

        // pm4 comes back with a new UUID. The node takes on that UUID and still keeps its child.
        publish("target", DeleteMode.NO_DELETE, now, node("pm4", "pm4-2", "ibmpersonalization:rule", ""), "/");
        assertEquals("pm4-2", session("target").getNodeByAbsPath("/pm4").getUUID());
        session("target").getNodeByAbsPath("/pm4/kid");
        // DELETE_ALL with /pm4 as the target path removes the existing child kid.
        publish("target", DeleteMode.DELETE_ALL, now, node("pm4", "pm4-3", "ibmpersonalization:rule", ""), "/pm4");
        assertMissing("target", "/pm4/kid");
    }

    @Test
    public void anIgnoredNodeLeavesOtherNodesOfItsNameToTheImport() throws Exception {
        long now = System.currentTimeMillis();
        publish("target", DeleteMode.NO_DELETE, now, node("pm9", "pm9-uuid", "icm:folder", node("x", "pm9-x", "icm:folder", "")), "/");
        // The x that has the identifier com.ibm.wps.pzn.cr.pm9 is left out, so /pm9/x keeps its
        // UUID pm9-x. The deeper node with the same name x under y is still imported.
        publish("target", DeleteMode.NO_DELETE, now, node("pm9", "pm9-uuid", "icm:folder",
                node("x", "com.ibm.wps.pzn.cr.pm9", "icm:folder", "") + node("y", null, "icm:folder",
                        node("x", null, "ibmpersonalization:rule", property("ibmpersonalization:a", "pt:string", "1")))), "/");
        assertEquals("pm9-x", session("target").getNodeByAbsPath("/pm9/x").getUUID());
        assertEquals("1", session("target").getNodeByAbsPath("/pm9/y/x").getProperty("ibmpersonalization:a").getString());
    }

    @Test
    public void smartDeleteRemovesOlderContentUnderTheConstraintOnly() throws Exception {
        long now = System.currentTimeMillis();
        publish("target", DeleteMode.NO_DELETE, now, node("pm5", null, "icm:folder", ""), "/");
        publish("target", DeleteMode.NO_DELETE, now, node("pm6", null, "icm:folder", ""), "/");
        // Both old nodes are dated ten minutes before the smart-delete publish, one under /pm5 and
        // one under /pm6.
        publish("target", DeleteMode.NO_DELETE, now - 10 * MINUTE, node("old", null, "ibmpersonalization:rule", ""), "/pm5");
        publish("target", DeleteMode.NO_DELETE, now - 10 * MINUTE, node("old", null, "ibmpersonalization:rule", ""), "/pm6");
        // newer is dated one minute after the smart-delete start, so it does not count as older
        // content.
        publish("target", DeleteMode.NO_DELETE, now + MINUTE, node("newer", null, "ibmpersonalization:rule", ""), "/pm5");
        // Smart delete under /pm5 removes only nodes published before its start time (old), keeps
        // newer and fresh, and leaves /pm6 alone because it lies outside the constraint.
        publish("target", DeleteMode.SMART_DELETE, now, node("fresh", null, "ibmpersonalization:rule", ""), "/pm5");
        Workspace ws = session("target");
        assertMissing("target", "/pm5/old");
        ws.getNodeByAbsPath("/pm5/newer");
        ws.getNodeByAbsPath("/pm5/fresh");
        ws.getNodeByAbsPath("/pm6/old");
    }

    @Test
    public void deleteRemovesTheNodeOrNamesTheMissingPath() throws Exception {
        publish("target", DeleteMode.NO_DELETE, System.currentTimeMillis(),
                node("pm7", null, "icm:folder", node("gone", null, "ibmpersonalization:rule", "")), "/");
        // The delete returns true and removes only the given node; its parent stays.
        assertTrue(MANAGER.performDeleteTask(deleteRequest("/pm7/gone"), USER));
        assertMissing("target", "/pm7/gone");
        session("target").getNodeByAbsPath("/pm7");
        try {
            // Deleting a path that is already gone throws publish.error.noTargetPath_S, with the
            // path as the message argument.
            MANAGER.performDeleteTask(deleteRequest("/pm7/gone"), USER);
            fail("the path is gone");
        } catch (PublishCommandException e) {
            assertEquals("publish.error.noTargetPath_S", e.getErrorKey());
            assertArrayEquals(new Object[] { "/pm7/gone" }, e.getMessageArgs());
        }
        // A later publish still succeeds after the failed delete.
        publish("target", DeleteMode.NO_DELETE, System.currentTimeMillis(), node("pm7b", null, "icm:folder", ""), "/");
    }

    private static DeleteRequestInfoImpl deleteRequest(String path) {
        DeleteRequestInfoImpl request = new DeleteRequestInfoImpl();
        request.setTaskId(UUID.randomUUID().toString());
        request.setTargetWorkspace("target");
        request.setTargetPath(path);
        request.setOwnerId("u");
        return request;
    }

    @Test
    public void anExportedSubtreeImportsIntoAnotherWorkspace() throws Exception {
        // &lt; is the XML escape, so the stored property value is the text "1 < 2". The node plain
        // has type nt:unstructured, which the export leaves out.
        publish("default", DeleteMode.NO_DELETE, System.currentTimeMillis(), node("pm8", "pm8-uuid", "icm:folder",
                node("rule", "pm8-rule", "ibmpersonalization:rule", property("ibmpersonalization:x", "pt:string", "1 &lt; 2"))
                        + node("plain", null, "nt:unstructured", "")), "/");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new CmExportSerializer(out).exportContent("/pm8", session("default"), Calendar.getInstance(), false);
        // plain is missing from the export because it is not a node type the export writes.
        assertFalse("nodes the visitor rejects are left out", out.toString("UTF-8").contains("plain"));

        Workspace target = session("target");
        CmImportContentHandler handler = new CmImportContentHandler(new XmlObjectFactory(), Calendar.getInstance());
        // The parse uses "/" as both the target path and the constraint, just as publish passes
        // the same path twice.
        handler.parse(new ByteArrayInputStream(out.toByteArray()), "/", "/", target);
        // The save keeps what the handler imported so that the lookups below can see it.
        target.save();
        Node rule = session("target").getNodeByAbsPath("/pm8/rule");
        assertEquals("pm8-rule", rule.getUUID());
        // The value survives export and import with its escape undone exactly once.
        assertEquals("1 < 2", rule.getProperty("ibmpersonalization:x").getString());
        // Both the folder and its rule keep their UUIDs across the export and import.
        assertEquals("pm8-uuid", session("target").getNodeByAbsPath("/pm8").getUUID());
    }

    /**
     * getProperty throws PathNotFoundException when the property is absent, and that is the case
     * this helper expects.
     */
    private static void assertNoProperty(Node node, String name) throws Exception {
        try {
            node.getProperty(name);
            fail(name + " is still there");
        } catch (PathNotFoundException e) {
            return;
        }
    }
}
