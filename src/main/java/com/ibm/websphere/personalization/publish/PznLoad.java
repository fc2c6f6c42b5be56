package com.ibm.websphere.personalization.publish;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.cli.ArgumentParser;
import com.ibm.websphere.personalization.publish.cli.ArgumentParserDelete;
import com.ibm.websphere.personalization.publish.cli.ArgumentParserExport;
import com.ibm.websphere.personalization.publish.cli.DeleteSettings;
import com.ibm.websphere.personalization.publish.cli.ExportSettings;
import com.ibm.websphere.personalization.publish.cli.PrintWriterDeleteTaskStatus;
import com.ibm.websphere.personalization.publish.cli.PrintWriterExportTaskStatus;
import com.ibm.websphere.personalization.publish.cli.PrintWriterPublishTaskStatus;
import com.ibm.websphere.personalization.publish.cli.PublishSettings;
import com.ibm.websphere.personalization.publish.cli.UsageException;
import com.ibm.websphere.personalization.publish.command.ExportExecutor;
import com.ibm.websphere.personalization.publish.task.IDeleteTaskStatus;
import com.ibm.websphere.personalization.publish.task.LoadFromFileSystemTask;
import com.ibm.websphere.personalization.publish.task.PublishTaskState;
import com.ibm.websphere.personalization.publish.task.RequestDeleteNodeTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * PznLoad is the main class for invoking the personalization load from the
 * command line.
 */
public class PznLoad {
    private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software, 5724-E76 and 5724-E77, " +
        "(C) Copyright Northwind Software 2001, 2004 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.";

    private static final Logger log = LogFactory.getLog(PznLoad.class);

    /**
     * This is the main entry point for the personalization load application.
     * 
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
        if (log.isEntryExitEnabled()) {
        	log.entering(PznLoad.class.getName(), "main", new Object[] {args});
        }
        // Find out what the operation is.
        String operation = null;
        // The last "--export" or "--delete" wins; any other name, including a value that merely
        // starts with "--", leaves the operation unset and falls through to import.
        for (int i = 0; i < args.length; ++i) {
            String arg = args[i];
            if (arg != null && arg.startsWith("--")) {
                // Lower-casing here is redundant with the equalsIgnoreCase checks below but keeps
                // the name in the same form the parsers compare against.
                String name = arg.substring("--".length()).toLowerCase();
                if (name.equalsIgnoreCase("export")) {
                    operation = "export";
                } else if (name.equalsIgnoreCase("delete")) {
                    operation = "delete";
                }
            }
        }

        // If full export specified then calling export executor,
        // if delete operation called then delete executor
        // else, calling import executor
        if (( operation != null ) && operation.equalsIgnoreCase("export")) {
            // The export parser receives the full array, so it must accept "--export" itself as a
            // valid argument.
            ArgumentParserExport argParser = new ArgumentParserExport(args);

            ExportSettings settings = null;
            try {
                settings = argParser.resolveSettings();
            } catch (UsageException use) {
                // After System.exit settings stays null, but exit never returns, so the
                // dereference below is not reached.
                use.printUsage(System.out, operation);
                System.exit(1);
            }

            // The task is printed before any work starts, so a failed run still shows what was
            // attempted.
            settings.printTask(System.out);

            // We send our status messages to standard out.
            PrintWriterExportTaskStatus status = new PrintWriterExportTaskStatus(settings.generateTaskId(), settings
                    .getUserInfo(), System.out, Locale.getDefault());

            // Export runs synchronously; its outcome does not affect the exit code here.
            ExportExecutor exportExecutor = new ExportExecutor(settings, status);
            exportExecutor.execute();

        } else if (( operation != null ) && operation.equalsIgnoreCase("delete")) {
            // The returned status is ignored; a cancelled delete has already exited with code 1
            // inside delete().
            delete(args, operation);

        } else {
            ArgumentParser argParser = new ArgumentParser(args);

            PublishSettings settings = null;
            try {
                settings = argParser.resolveSettings();
            } catch (UsageException use) {
                use.printUsage(System.out);
                System.exit(1);
            }

            settings.printTask(System.out);

            // We send our status messages to standard out.
            PrintWriterPublishTaskStatus status = new PrintWriterPublishTaskStatus(settings.generateTaskId(), settings
                    .getPublishTaskInfo(), settings.getUserInfo(), System.out, Locale.getDefault());

            // The import task runs in this thread, so the exit-code check below sees its final
            // state.
            LoadFromFileSystemTask merge = new LoadFromFileSystemTask(status, settings);
            merge.run();

            // Only SOURCE_FAILED maps to exit code 1; other failure states end normally with code
            // 0.
            if (merge.getStatus().getStatus().equals(PublishTaskState.SOURCE_FAILED)) {
                System.exit(1);
            }
        }
        // Not reached on any System.exit path, so exit tracing appears only for runs that return.
        if (log.isEntryExitEnabled()) {
        	log.exiting(PznLoad.class.getName(), "main");
        }
    }

    /**
     * Does the actual deleting, after asking for confirmation unless forced.
     * 
     * @param args
     *            the command line arguments
     * @param operation
     *            the operation name, used when printing the usage
     * @return node delete status interface
     */
    private static IDeleteTaskStatus delete(String[] args, String operation) {
        // Stays null only on the path that exits, so callers that return always get a status.
        IDeleteTaskStatus nodeDeleteStatus = null;
        ArgumentParserDelete argParser = new ArgumentParserDelete(args);

        DeleteSettings settings = null;
        try {
            settings = argParser.resolveSettings();
        } catch (UsageException use) {
            use.printUsage(System.out, operation);
            System.exit(1);
        }

        // "--force" skips the prompt; otherwise the answer typed on standard input decides.
        boolean forceDelete = settings.isForceDelete();
        if (!forceDelete) {
            forceDelete = confirmDelete(settings);
        }
        // Continue with deletion of the node
        if (forceDelete) {
            settings.printTask(System.out);

            // We send our status messages to standard out.
            PrintWriterDeleteTaskStatus status = new PrintWriterDeleteTaskStatus(settings.generateTaskId(), settings
                    .getDeleteTaskInfo(), settings.getUserInfo(), System.out, Locale.getDefault());

            RequestDeleteNodeTask deleteTask = new RequestDeleteNodeTask(status, settings);
            deleteTask.run();
            nodeDeleteStatus = deleteTask.getStatus();
        } else {
            // Declining, unrecognised input or a read failure all end here with exit code 1 and
            // nothing deleted.
            System.exit(1);
        }
        return nodeDeleteStatus;
    }

    /**
     * Confirms the deletion of the data
     * 
     * @param settings
     *            system settings for the delete operation
     * @return boolean, true if delete is confirmed, otherise false
     */
    private static boolean confirmDelete(DeleteSettings settings) {
        // Defaults to false so that anything but an explicit "yes" refuses the delete.
        boolean ok = false;
        PublishMessages resources = new PublishMessages(Locale.getDefault());
        System.out.print(resources.getString("publish.pzndelete.confirmation_S", new Object[] {
            settings.getTargetPath()
        }));
        // The reader is not closed because closing it would also close System.in.
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String input = null;
        try {
            input = reader.readLine();
            // Matching is case-insensitive and exact: "y" or " yes" counts as unrecognised. End of
            // input gives null, which matches neither word and so reports an input error.
            if ("yes".equalsIgnoreCase(input)) {
                ok = true;
            } else if (!"no".equalsIgnoreCase(input)) {
                System.out.println(resources.getString("publish.pzndelete.error.input"));
            }
        } catch ( IOException e ) {
            System.out.println(resources.getString("publish.pzndelete.error.read"));
        }
        return ok;
    }

}
