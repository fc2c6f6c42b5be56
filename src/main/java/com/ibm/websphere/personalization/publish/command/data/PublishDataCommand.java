/*
 * Handles a publish data request on the receiving side. It parses the task parameters and the user
 * from the HTTP request, hands them to the publish manager for processing, and answers with a
 * PublishDataResponse. Each caught failure is turned into an error key on that response instead of
 * propagating, so the sender's response parser reads an abort element. The response is committed
 * once, after the try block, both on success and after any of the caught exceptions.
 */
package com.ibm.websphere.personalization.publish.command.data;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractPublishCommand;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.task.PublishManagerFactory;
import com.ibm.websphere.personalization.publish.task.UserInfoImpl;
import com.ibm.websphere.personalization.servlet.command.CommandExecutionException;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.command.InvalidCommandException;
import com.ibm.websphere.personalization.servlet.util.HttpRequestContext;

import java.io.IOException;

/**
 * A command to handle an incoming publish related operations.
 * <p>
 * This command is executed on the consumer (publish target) side. It processes the objects
 * that are received from the producer (publish source).
 */
public class PublishDataCommand extends AbstractPublishCommand {
    private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
    + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users "
    + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
    + "Schedule Contract with IBM Corp.";
    
    private static final Logger log =
        LogFactory.getLog(PublishDataCommand.class);
    

    public void execute(HttpRequestContext ctx)
        throws InvalidCommandException, CommandExecutionException {
        if (log.isEntryExitEnabled()) {
            log.entering(
                PublishDataCommand.class.getName(), "execute", new Object[] { ctx });
        }
        
        // create the response
        PublishDataResponse res = new PublishDataResponse(ctx);
        // Parameter parsing sits inside the try so that a missing or blank taskId, which
        // PublishDataParameters reports as InvalidArgumentException, produces the
        // invalidCommandArguments error response.
        try {
                
            PublishDataParameters params = new PublishDataParameters(ctx.getRequest());
            UserInfoImpl user = new UserInfoImpl(ctx.getRequest());
            if (log.isDebugEnabled()) {
                log.debug("execute", "parameters", new Object[]{ params, user });
            }
            
            // process the data object
            PublishManagerFactory.getPublishManager().processTaskData(params, user);    
            
        } catch (IOException e) {
            // I/O failures while reading the request or processing the data are the only case
            // logged at error level. They are reported with a fixed communication error key and no
            // arguments.
            log.error(PublishDataCommand.class.getName(), 
                "execute", "can't get data", e);
            res.setError("publish.error.communicationError", null);
            
        } catch (PublishCommandException e) {
            log.debug("execute", "can't process the task data", e);
        
            // The command exception's own key and arguments are passed through, so the sender
            // receives the specific failure.
            res.setError(e.getErrorKey(), e.getMessageArgs());
            
        } catch (InvalidArgumentException e) {
            log.debug("execute", "invalid servlet arguments", e);
            
            res.setError("publish.error.invalidCommandArguments", e.getMessageArgs());
        
        } catch (RuntimeException e) {
            log.debug("execute", "invalid argument", e);
            // Any unchecked exception is collapsed into the unknown error key, so a response is
            // still committed below.
            res.setError("publish.error.unknown", null);
        }
        
        // commit the response
        res.commit();
        
        // end the the command
        if (log.isEntryExitEnabled()) {
            log.exiting(PublishDataCommand.class.getName(), "execute");
        }
    }
}
