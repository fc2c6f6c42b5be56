package com.ibm.websphere.personalization.publish;

import com.ibm.websphere.personalization.servlet.PznPublishServlet;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;

import pznauthor.ContentExportServlet;

/**
 * Starts the publish server in-process on 127.0.0.1 and a free port, with the two contexts and
 * mappings of its web descriptors.
 */
public class PublishServers {

    private PublishServers() {
    }

    /** @return the running server */
    public static Server start() throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler publish = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        publish.setContextPath("/wps/pznpublish");
        publish.addServlet(PznPublishServlet.class, "/pznpublishtarget");
        ServletContextHandler author = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        author.setContextPath("/wps/pznauthor");
        author.addServlet(ContentExportServlet.class, "/content/*");
        server.setHandler(new ContextHandlerCollection(publish, author));
        server.start();
        return server;
    }

    /** @return the URL of the publish servlet of the server */
    public static String publishUrl(Server server) {
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
                + "/wps/pznpublish/pznpublishtarget";
    }
}
