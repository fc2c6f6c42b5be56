/*
 * Runs a publish request end to end against one shared publish server that is set up so it sends
 * content to itself. load and loadDefinition put content into workspaces with pznload; one of
 * those nodes is a publish target definition that points back at the same server and the "target"
 * workspace. request sends a requestPublish for a definition and a source path, and publish then
 * polls the publish manager until the task leaves its running states. The tests check the
 * resulting content in "target", how the remote credentials travel, and how the server rejects bad
 * requests.
 */
package com.ibm.websphere.personalization.publish;

import static com.ibm.websphere.personalization.publish.Content.assertMissing;
import static com.ibm.websphere.personalization.publish.Content.node;
import static com.ibm.websphere.personalization.publish.Content.property;
import static com.ibm.websphere.personalization.publish.Content.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.personalization.publish.command.request.RequestPublishExecutor;
import com.ibm.websphere.personalization.publish.command.request.RequestPublishParameters;
import com.ibm.websphere.personalization.publish.task.IPublishTaskInfo;
import com.ibm.websphere.personalization.publish.task.IPublishTaskStatus;
import com.ibm.websphere.personalization.publish.task.PublishManagerFactory;
import com.ibm.websphere.personalization.publish.task.PublishTaskInfoImpl;
import com.ibm.websphere.personalization.publish.task.PublishTaskState;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Server-to-server publish: requestPublish asks the server to send content to the target that a
 * publish target definition names, here the same server.
 */
public class RequestPublishEndToEndTest {

    /**
     * One server serves every test in the class, and content loaded by one test stays for the
     * others, so each test works on node names of its own (rp1, rp2, and so on).
     */
    @ClassRule
    public static final PublishServers SERVER = new PublishServers();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Loads system view XML into the workspace with pznload. */
    private void load(String workspace, String xml) throws Exception {
        // newFile picks a fresh name each time, so several loads in one test do not overwrite each
        // other's XML.
        File file = folder.newFile();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // The load always uses the credentials u/p and the shared server's publish URL; only the
        // target workspace changes between calls.
        PublishServers.load(PublishTaskState.SOURCE_COMPLETED, "--username", "u", "--password", "p", "--serverurl", SERVER.publishUrl(),
                "--targetworkspace", workspace, file.getPath());
    }

    /**
     * The definition is stored at /name in the default workspace. Its target URL is this same
     * server, its target workspace is "target", and the smartDelete flag is written as the text
     * true or false.
     */
    private void loadDefinition(String name, boolean smartDelete) throws Exception {
        load("default", node(name, null, "ibmpersonalization:publishTarget",
                property("ibmpersonalization:targetUrl", "pt:string", SERVER.publishUrl())
                        + property("ibmpersonalization:targetWorkspace", "pt:string", "target")
                        + property("ibmpersonalization:smartDelete", "pt:boolean", String.valueOf(smartDelete))));
    }

    /**
     * The definition path goes into the publish target path, and the task has exactly one source
     * path.
     */
    private static PublishTaskInfoImpl task(String definition, String owner, String sourcePath) {
        PublishTaskInfoImpl task = new PublishTaskInfoImpl();
        task.setPublishTargetPath(definition);
        task.setOwnerId(owner);
        task.setSourcePaths(new String[] { sourcePath });
        return task;
    }

    /**
     * execute sends the request and returns when the server answers. isSuccessful and getStatus on
     * the returned executor only tell whether the request was accepted, not whether the publish
     * itself finished.
     */
    private static RequestPublishExecutor request(String definition, String owner, String sourcePath) throws Exception {
        RequestPublishExecutor executor = new RequestPublishExecutor(new URL(SERVER.publishUrl()), new RequestPublishParameters(),
                task(definition, owner, sourcePath));
        executor.execute();
        return executor;
    }

    /** Requests the publish and waits until its task ends. */
    private static IPublishTaskStatus publish(String definition, String sourcePath) throws Exception {
        RequestPublishExecutor executor = request(definition, "u", sourcePath);
        assertTrue(executor.isSuccessful());
        String taskId = executor.getStatus().getTaskId();
        // The loop polls at most 200 times with 50 ms between polls, so it waits about 10 seconds
        // before giving up.
        for (int i = 0; i < 200; i++) {
            IPublishTaskStatus status = PublishManagerFactory.getPublishManager().getStatusOfPublishTask(taskId);
            // Any state other than running or not started counts as the end, so a failed task is
            // returned here just like a completed one.
            if (status.getStatus() != PublishTaskState.SOURCE_RUNNING && status.getStatus() != PublishTaskState.SOURCE_NOT_STARTED) {
                return status;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the publish task did not end");
    }

    @Test
    public void contentReachesTheTargetOfTheDefinition() throws Exception {
        loadDefinition("rpDef1", false);
        load("default", node("rp1", null, "icm:folder", node("rule", "rp1-rule", "ibmpersonalization:rule",
                property("ibmpersonalization:d", "pt:string", "x"))));
        // The start time is taken before the request, so a correct publishedOnDate can never be
        // earlier than it.
        long start = System.currentTimeMillis();
        IPublishTaskStatus status = publish("/rpDef1", "/rp1");
        // The status message is the assertion text, so a failure shows the server's reason.
        assertEquals(status.getStatusMessage(Locale.ENGLISH), PublishTaskState.SOURCE_COMPLETED, status.getStatus());
        javax.jcr.Node rule = session("target").getNodeByAbsPath("/rp1/rule");
        assertEquals("x", rule.getProperty("ibmpersonalization:d").getString());
        assertFalse(rule.getProperty("ibmpersonalization:publishedOnDate").getDate().getTimeInMillis() < start);
    }

    @Test
    public void theRemoteUserReachesTheServerOutsideTheUrl() throws Exception {
        // Neither rpDef4 nor rp4 is ever loaded. The test only needs the server to accept the task
        // and keep its task info, not a finished publish.
        PublishTaskInfoImpl task = task("/rpDef4", "u", "/rp4");
        task.setRemoteUser("remote");
        // The password holds ?, +, / and >, which change meaning or get encoded inside a URL
        // query, so any trip through the URL would show up as a mismatch below.
        task.setRemotePassword("pa?s+w/rd>>");
        final StringBuffer sent = new StringBuffer();
        // The override records the URL the executor builds, so the test can check which parameters
        // go into it.
        RequestPublishExecutor executor = new RequestPublishExecutor(new URL(SERVER.publishUrl()), new RequestPublishParameters(), task) {
            protected URL buildURL() throws java.io.IOException, java.net.MalformedURLException, java.net.URISyntaxException {
                URL url = super.buildURL();
                sent.append(url);
                return url;
            }
        };
        executor.execute();
        assertTrue(executor.isSuccessful());
        // The recorded URL must not carry an ru= parameter, yet the task the server received still
        // has both credentials exactly as they were set.
        assertFalse(sent.toString(), sent.toString().contains("ru="));
        // The test reads the task through PublishManagerFactory, which means the server's publish
        // manager runs in this same JVM.
        IPublishTaskInfo received = PublishManagerFactory.getPublishManager().getStatusOfPublishTask(executor.getStatus().getTaskId()).getTaskInfo();
        assertEquals("remote", received.getRemoteUser());
        assertEquals("pa?s+w/rd>>", received.getRemotePassword());
    }

    @Test
    public void aPathThatIsNoDefinitionFailsTheTask() throws Exception {
        // /rp2 is a plain folder, not a publishTarget node, so using it as the definition path
        // must fail.
        load("default", node("rp2", null, "icm:folder", ""));
        IPublishTaskStatus status = publish("/rp2", "/rp2");
        assertEquals(PublishTaskState.SOURCE_FAILED, status.getStatus());
        // The exact English text, including the path, is part of the check.
        assertEquals("The publish task is not valid: Cannot find the publish target definition /rp2.", status.getStatusMessage(Locale.ENGLISH));
    }

    @Test
    public void smartDeleteRemovesOlderContentOnTheTarget() throws Exception {
        // The old node goes straight into "target" under an rp3 that has the same UUID as the
        // source rp3. Smart delete then sees it as earlier content of the same folder.
        load("target", node("rp3", "rp3-uuid", "icm:folder", node("old", null, "ibmpersonalization:rule", "")));
        loadDefinition("rpDef3", true);
        load("default", node("rp3", "rp3-uuid", "icm:folder", node("new", null, "ibmpersonalization:rule", "")));
        // The pause of just over a second puts the publish clearly later than the time the old
        // content was loaded.
        Thread.sleep(1100);
        assertEquals(PublishTaskState.SOURCE_COMPLETED, publish("/rpDef3", "/rp3").getStatus());
        assertMissing("target", "/rp3/old");
        // getNodeByAbsPath throws when the node is missing, so this line checks that the new node
        // arrived.
        session("target").getNodeByAbsPath("/rp3/new");
    }

    @Test
    public void aRequestWithoutDefinitionOrOwnerIsRejected() throws Exception {
        // A null owner makes the executor's request fail without throwing; the reason comes back
        // as a status message.
        RequestPublishExecutor executor = request("/rpDef1", null, "/rp1");
        assertFalse(executor.isSuccessful());
        assertEquals("The arguments of the request are not valid.", executor.getStatus().getStatusMessage(Locale.ENGLISH));
        // A bare GET that has owner and source path but no definition parameter is answered with
        // the reject body, which carries the error key rather than a translated text.
        try (InputStream in = new URL(SERVER.publishUrl() + "?svCmd=requestPublish&oid=u&srcPth=/rp1").openStream()) {
            assertEquals("<response><reject>publish.error.invalidArguments</reject></response>",
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
