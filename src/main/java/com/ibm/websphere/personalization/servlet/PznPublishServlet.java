/*
 * Dispatches publish requests to command objects picked by the "svCmd" request parameter. At
 * startup, init reads command.properties into a ServletCommandFactory and stores it in the servlet
 * context, and getCommandFactory reads it back on every request. GET is routed to the same handler
 * as POST. An unknown or missing command gets a small HTML page saying the servlet is available. A
 * known command runs against an HttpRequestContext, and any failure it raises becomes a 500 error
 * with a short message.
 */
package com.ibm.websphere.personalization.servlet;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.servlet.command.CommandExecutionException;
import com.ibm.websphere.personalization.servlet.command.CommandNotRecognizedException;
import com.ibm.websphere.personalization.servlet.command.IServletCommand;
import com.ibm.websphere.personalization.servlet.command.InvalidCommandException;
import com.ibm.websphere.personalization.servlet.command.ServletCommandFactory;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that dispatches publish requests to servlet commands
 */
public class PznPublishServlet extends HttpServlet {

   private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
   private static final Logger log = LogFactory.getLog(PznPublishServlet.class);

   /**
    * key used to look up Factory in servlet context
    */
   private static final String COMMAND_FACTORY_KEY = "cmdFact";

   
   /**
    * Creates the command factory and adds it to the servlet context
    */
   public void init(ServletConfig config) throws ServletException {
      super.init(config);
      // A relative resource name resolves against this class's package, so the file must sit
      // beside the class; if it is absent the stream is null, the factory holds no commands, and
      // every request gets the usage page.
      InputStream in = getClass().getResourceAsStream("command.properties");
      // The factory lives in the servlet context under this key, shared by all requests;
      // getCommandFactory depends on init having stored it first.
      config.getServletContext().setAttribute(COMMAND_FACTORY_KEY, new ServletCommandFactory(in));
   }
   
   /**
    * forwards on any GET requests to the doPost method
    * 
    * @see #doPost(HttpServletRequest, HttpServletResponse)
    */
   protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
       doPost(request, response);
   }
  
   
   /**
    * Retrieves the command factory from the servlet's context
    * 
    * @return ServletCommandFactory a factory used to create commands
    */
   protected ServletCommandFactory getCommandFactory() {
      return (ServletCommandFactory)getServletContext().getAttribute(COMMAND_FACTORY_KEY);
   }
   
   
   /**
    * dispatches to the command indicated by the "svCmd" form field or URL query argument.
    *   
    */
   protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	   
	   if (log.isEntryExitEnabled()){
		   log.entering(PznPublishServlet.class.getName(), "doPost", new Object[]{request, response});
	   }
	   
      HttpRequestContext reqContext = new HttpRequestContext(request, response, getServletContext());
      
      IServletCommand cmd;
      try {
         // A missing parameter yields null, which the factory treats as unrecognized.
         String cmdName = request.getParameter("svCmd");
         // A new command object is created per call, and a class that cannot be instantiated is
         // also reported as not recognized.
         cmd = getCommandFactory().createServletCommand(cmdName);
      } catch (CommandNotRecognizedException e) {
    	  //no or unknown command passed
         try {
            // The usage page goes out with the default status, so a request without a known
            // command still looks successful.
            PrintWriter writer = response.getWriter();
            writer.write("<html><body><div>publish servlet available</div></body></html>");
            writer.flush();
         } catch (Exception ex) {
            log.debug("doPost", "unable to send usage info", e);
            try {
               // Used only when the usage page itself could not be written.
               response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            } catch (IOException ioex) {
               log.debug("doPost", "cannot set response code to 500", e);
            }
         }
         // Without this return, cmd would be unassigned below.
         return;
      }
      
      try
      {
         cmd.execute(reqContext);
         
      } 
      catch (InvalidCommandException e)
      {
         // InvalidArgumentException, a subclass, also lands here.
         log.debug("doPost", "invalid command", e);
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Invalid command");
         // This return skips the exit trace, unlike the other failure branches.
         return;
      } 
      catch (CommandExecutionException e) 
      {
         log.debug("doPost", "command exception", e);
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Command failed");
      } 
      catch (RuntimeException e)
      {
         // RuntimeException must be caught before Exception; both send the same reply but log
         // different text.
         log.debug("doPost", "runtime exception", e);
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Unknown error");
      }
      catch (Exception e)
      {
         log.debug("doPost", "unknown exception", e);
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Unknown error");
      }
      
      // Reached after success and after the command, runtime and other failures.
      if (log.isEntryExitEnabled()){
         log.exiting(PznPublishServlet.class.getName(), "doPost");
      }
      
   }
   
}
