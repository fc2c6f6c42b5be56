package com.ibm.websphere.personalization.publish;

import static org.junit.Assert.assertEquals;

import com.ibm.websphere.personalization.publish.cli.ArgumentParser;
import com.ibm.websphere.personalization.publish.cli.PrintWriterPublishTaskStatus;
import com.ibm.websphere.personalization.publish.cli.PublishSettings;
import com.ibm.websphere.personalization.publish.task.LoadFromFileSystemTask;
import com.ibm.websphere.personalization.publish.task.PublishTaskState;
import com.ibm.websphere.personalization.servlet.PznPublishServlet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.Locale;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.rules.ExternalResource;

import pznauthor.ContentExportServlet;

/**
 * Runs pznload's import as PznLoad joins it, where a failure must not end the test JVM, and
 * runs the publish server in-process on 127.0.0.1 and a free port, with the two contexts and
 * mappings of its web descriptors.
 */
public class PublishServers extends ExternalResource {

    private Server _server;

    protected void before() throws Exception {
        // Port 0 lets the system pick a free port; publishUrl reads it back after start.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler publish = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        publish.setContextPath("/wps/pznpublish");
        publish.addServlet(PznPublishServlet.class, "/pznpublishtarget");
        ServletContextHandler author = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        author.setContextPath("/wps/pznauthor");
        author.addServlet(ContentExportServlet.class, "/content/*");
        // Both contexts run in one server, so author and publish URLs share the host and port.
        server.setHandler(new ContextHandlerCollection(publish, author));
        server.start();
        // Set only after start succeeds; ExternalResource calls after only when before returned.
        _server = server;
    }

    protected void after() {
        try {
            _server.stop();
        } catch (Exception e) {
            // after cannot throw a checked exception, so the failure is wrapped.
            throw new IllegalStateException(e);
        }
    }

    /** @return the URL of the publish servlet of the server */
    public String publishUrl() {
        // The Server(InetSocketAddress) constructor makes exactly one connector, so index 0 is the
        // one listening.
        return "http://127.0.0.1:" + ((ServerConnector) _server.getConnectors()[0]).getLocalPort()
                + "/wps/pznpublish/pznpublishtarget";
    }

    /**
     * Imports as pznload does, without its exit on failure.
     * 
     * @return what the import printed
     */
    public static String load(PublishTaskState expected, String... arguments) throws Exception {
        // The settings are resolved the same way the command line resolves them.
        PublishSettings settings = new ArgumentParser(arguments).resolveSettings();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintWriterPublishTaskStatus status = new PrintWriterPublishTaskStatus(settings.generateTaskId(),
                settings.getPublishTaskInfo(), settings.getUserInfo(), new PrintStream(printed, true), Locale.ENGLISH);
        LoadFromFileSystemTask task = new LoadFromFileSystemTask(status, settings);
        // Runs on the calling thread, so the status is final by the assertion.
        task.run();
        // The printed output is the assertion message, so a failure shows what the import said.
        assertEquals(printed.toString(), expected, task.getStatus().getStatus());
        return printed.toString();
    }
}
