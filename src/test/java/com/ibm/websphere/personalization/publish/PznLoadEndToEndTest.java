/*
 * Runs pznload end to end against an in-process publish server, checking import, export and delete
 * through the workspace content the server holds afterwards. Some runs go through PznLoad.main
 * with System.out and System.in redirected, so the printed text and answers to its prompt can be
 * checked. Imports that must end in a given state go through PublishServers.load, which asserts
 * that state. Every run gets the credentials and server URL from with().
 */
package com.ibm.websphere.personalization.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.personalization.publish.cli.ArgumentParserDelete;
import com.ibm.websphere.personalization.publish.cli.DeleteSettings;
import com.ibm.websphere.personalization.publish.cli.PrintWriterDeleteTaskStatus;
import com.ibm.websphere.personalization.publish.task.PublishTaskState;
import com.ibm.websphere.personalization.publish.task.RequestDeleteNodeTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.jcr.Node;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.ibm.websphere.personalization.publish.Content.assertMissing;
import static com.ibm.websphere.personalization.publish.Content.node;
import static com.ibm.websphere.personalization.publish.Content.property;
import static com.ibm.websphere.personalization.publish.Content.session;

/**
 * pznload's import, export and delete against the publish server.
 */
public class PznLoadEndToEndTest {

    /**
     * One server serves every test in the class and keeps its content between them, which is why
     * each test works under its own top-level node, e2e1 to e2e7.
     */
    @ClassRule
    public static final PublishServers SERVER = new PublishServers();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String file(String name, String xml) throws Exception {
        File file = folder.newFile(name);
        // An XML declaration is put in front of the content, and the bytes are written as UTF-8 to
        // match the encoding it names.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** Runs pznload with the arguments and the input, and answers what it printed. */
    private static String pznload(String input, String... arguments) {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // Autoflush makes each println reach the buffer before the streams are swapped back.
            System.setOut(new PrintStream(printed, true));
            System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
            PznLoad.main(arguments);
        } finally {
            // Restoring in finally keeps a failing run from leaving the whole test JVM writing
            // into the buffer or reading the fake input.
            System.setOut(out);
            System.setIn(in);
        }
        return printed.toString();
    }

    private static String[] with(String... arguments) {
        String[] all = new String[arguments.length + 6];
        // The six credential and server arguments come first, so with("a", "b") gives an array of
        // 8 with "a" at index 6.
        System.arraycopy(new String[] { "--username", "u", "--password", "p", "--serverurl", SERVER.publishUrl() }, 0, all, 0, 6);
        System.arraycopy(arguments, 0, all, 6, arguments.length);
        return all;
    }

    private static String failedImport(String... arguments) throws Exception {
        return PublishServers.load(PublishTaskState.SOURCE_FAILED, with(arguments));
    }

    private static void load(String... arguments) throws Exception {
        PublishServers.load(PublishTaskState.SOURCE_COMPLETED, with(arguments));
    }

    @Test
    public void importTwoFilesIntoANamedWorkspace() throws Exception {
        String a = file("a.xml", node("e2e1", "e2e1-uuid", "icm:folder", ""));
        String b = file("b.xml", node("e2e2", null, "ibmpersonalization:rule", property("ibmpersonalization:d", "pt:string", "x")));
        // The second file's node has no uuid, while the first one's uuid must come through the
        // import unchanged.
        String printed = pznload("", with("--targetworkspace", "target", a, b));
        assertTrue(printed, printed.contains("completed: The task succeeded."));
        assertEquals("e2e1-uuid", session("target").getNodeByAbsPath("/e2e1").getUUID());
        assertEquals("x", session("target").getNodeByAbsPath("/e2e2").getProperty("ibmpersonalization:d").getString());
        // The import must reach only the named workspace, not the default one.
        assertMissing("default", "/e2e1");
    }

    @Test
    public void anExportedNodeLoadsBackIntoAnotherWorkspace() throws Exception {
        // The property value is escaped in the XML and must read back from the repository as a
        // plain "&".
        load(file("a.xml", node("e2e3", null, "icm:folder",
                node("rule", "e2e3-rule", "ibmpersonalization:rule", property("ibmpersonalization:d", "pt:string", "x &amp; y")))));
        File out = new File(folder.getRoot(), "e2e3.nodes");
        // The node is exported from the default workspace into a file, and that file is then
        // imported into the target workspace.
        String printed = pznload("", with("--export", "--targetpath", "/e2e3", "--out", out.getPath()));
        assertTrue(printed, printed.contains("completed: The task succeeded."));
        load("--targetworkspace", "target", out.getPath());
        Node rule = session("target").getNodeByAbsPath("/e2e3/rule");
        // The uuid set in the first import survives the export and the second import.
        assertEquals("e2e3-rule", rule.getUUID());
        assertEquals("x & y", rule.getProperty("ibmpersonalization:d").getString());
    }

    @Test
    public void deleteWithForceOrAfterYes() throws Exception {
        load("--targetworkspace", "target", file("a.xml", node("e2e4", null, "icm:folder",
                node("one", null, "icm:folder", "") + node("two", null, "icm:folder", "") + node("three", null, "icm:folder", ""))));
        // With --force the delete asks nothing, so the empty input is never read.
        pznload("", with("--delete", "--force", "--targetworkspace", "target", "--targetpath", "/e2e4/one"));
        assertMissing("target", "/e2e4/one");
        // Without --force the tool asks for confirmation, and "yes" from the fake input lets the
        // delete go ahead.
        String printed = pznload("yes\n", with("--delete", "--targetworkspace", "target", "--targetpath", "/e2e4/two"));
        assertTrue(printed, printed.contains("Delete the node /e2e4/two and everything under it? (yes/no)"));
        assertMissing("target", "/e2e4/two");
        // This throws if the parent was removed, so it checks that only the named children went.
        session("target").getNodeByAbsPath("/e2e4");

        // The delete task is run directly here rather than through main, so its status object can
        // be checked for state and times.
        DeleteSettings settings = new ArgumentParserDelete(with("--delete", "--force", "--targetworkspace", "target", "--targetpath", "/e2e4/three")).resolveSettings();
        PrintWriterDeleteTaskStatus status = new PrintWriterDeleteTaskStatus(settings.generateTaskId(), settings.getDeleteTaskInfo(),
                settings.getUserInfo(), new PrintStream(new ByteArrayOutputStream()), Locale.ENGLISH);
        new RequestDeleteNodeTask(status, settings).run();
        assertEquals(PublishTaskState.SOURCE_COMPLETED, status.getStatus());
        assertTrue("the start time is kept", status.getStartTime().getTime() > 0);
        assertFalse("the finish time is kept", status.getFinishTime().before(status.getStartTime()));
    }

    @Test
    public void aDeleteOfAMissingPathSaysSo() {
        String printed = pznload("", with("--delete", "--force", "--targetworkspace", "target", "--targetpath", "/e2e5"));
        // The missing path must show up as a failed request with the path in its text, rather than
        // as a silent success.
        assertTrue(printed, printed.contains("failed: The request failed: The target path /e2e5 does not exist."));
    }

    @Test
    public void theTargetWorkspaceAndRepositoryReachTheServer() throws Exception {
        String a = file("a.xml", node("e2e6", null, "icm:folder", ""));
        String printed = failedImport("--targetworkspace", "nosuch", a);
        assertTrue(printed, printed.contains("The workspace nosuch does not exist."));
        // A workspace name holding "<", a character special in XML, must reach the server intact
        // and come back unchanged in the message.
        printed = failedImport("--targetworkspace", "no<such", a);
        assertTrue(printed, printed.contains("The workspace no<such does not exist."));
        printed = failedImport("--targetrepository", "nosuch", a);
        assertTrue(printed, printed.contains("The repository nosuch does not exist."));
        // Delete requests have to pass the workspace and repository names on to the server just as
        // imports do.
        printed = pznload("", with("--delete", "--force", "--targetworkspace", "nosuch", "--targetpath", "/e2e6"));
        assertTrue(printed, printed.contains("The workspace nosuch does not exist."));
        printed = pznload("", with("--delete", "--force", "--targetrepository", "nosuch", "--targetpath", "/e2e6"));
        assertTrue(printed, printed.contains("The repository nosuch does not exist."));
    }

    @Test
    public void aFileThatIsNoXmlFailsTheImport() throws Exception {
        // The file holds text with no XML element at all, so the server's import fails and the
        // import ends in the failed state.
        String printed = failedImport(file("bad.xml", "not xml"));
        assertTrue(printed, printed.contains("failed: Unable to send the data to the server: Unable to import the content."));
    }

    @Test
    public void deleteAllRemovesOlderContentUnderTheTargetPath() throws Exception {
        load(file("a.xml", node("e2e7", null, "icm:folder",
                node("old", null, "ibmpersonalization:rule", "") + node("sub", null, "icm:folder", ""))));
        // Waiting just over a second makes the first load's content older than the second load's.
        Thread.sleep(1100);
        load("--targetpath", "/e2e7", "--deleteall", file("b.xml", node("new", null, "ibmpersonalization:rule", "")));
        // The older rule is gone after --deleteall, the new one is there, and the sub folder is
        // still expected to remain.
        assertMissing("default", "/e2e7/old");
        session("default").getNodeByAbsPath("/e2e7/new");
        session("default").getNodeByAbsPath("/e2e7/sub");
    }
}
