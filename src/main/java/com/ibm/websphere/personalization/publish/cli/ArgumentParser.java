package com.ibm.websphere.personalization.publish.cli;

import com.ibm.websphere.personalization.publish.task.DeleteMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An instance of ArgumentParse parses the command line arguments and converts
 * these arguments to the corresponding settings. The data for the settings
 * is not validated.
 */
public class ArgumentParser {
	
	private static final String COPYRIGHT = "Licensed Materials - Property of Northwind Software, 5724-E76 and 5724-E77, " +
	"(C) Copyright Northwind Software 2001, 2004 - All Rights reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Software.";

    /**
     * Concrete subclass so the parser can build settings directly.
     */
    protected class PznLoadSettings extends PublishSettings {
        public PznLoadSettings() {}
    }

    /** Valid import arguments */
    private static final Map VALID_ARGUMENTS = new HashMap();
    static {
        // Listed as valueless so that "--help" lands in the map as "" and resolveSettings can
        // detect it by a non-null lookup.
        VALID_ARGUMENTS.put("help", Boolean.FALSE); // Do not remove. Neccesary for resolveSettings.
        VALID_ARGUMENTS.put("username", Boolean.TRUE);
        VALID_ARGUMENTS.put("password", Boolean.TRUE);
        VALID_ARGUMENTS.put("targetworkspace", Boolean.TRUE);
        VALID_ARGUMENTS.put("serverurl", Boolean.TRUE);
        VALID_ARGUMENTS.put("targetpath", Boolean.TRUE);
        VALID_ARGUMENTS.put("targetrepository", Boolean.TRUE);
        // Valueless flag; its presence alone selects DELETE_ALL.
        VALID_ARGUMENTS.put("deleteall", Boolean.FALSE);
    }

    /** The command line arguments */
    private String[] _arguments = null;

    /**
     * Creates new ArgumentParse based on the specified command line arguments.
     * The data for the arguments is not validated
     *
     * @param arguments the specified command line arguments
     */
    public ArgumentParser(String[] arguments) {
        _arguments = arguments;

        // A null array is treated as no arguments, which then fails the input-file check.
        if (_arguments == null) {
            _arguments = new String[0];
        }
    }

    /**
     * Breaks the specified arguments into their argument name and argument value
     * pairs, based on whether they are preceded by two hyphens.
     * Arguments without a preceding name are collected in a list stored under
     * the empty string key; they must come after all named arguments.
     * 
     * @param arguments the arguments supplied on the command line
     * @param validArguments the valid arguments and whether they have values
     *      (true means has a value; false means no value)
     * @return a map of the decomposed arguments
     * @throws IllegalStateException if one of the arguments is null
     * @throws UsageException on error
     */
    protected Map decomposeArguments(String[] arguments, Map validArguments) throws UsageException {
        assert arguments != null : "The argument array was null";
        assert validArguments != null : "The valid argument map was null";

        boolean getArgumentList = false;
        Map result = new HashMap();
        List argList = new ArrayList();
        // Name of the preceding argument that is still waiting for its value
        String cur = null;

        for (int i = 0; i < arguments.length; ++i) {
            String argument = arguments[i];

            // An IllegalStateException here is not a UsageException, so main prints no usage and
            // the program stops with an uncaught exception.
            if (argument == null) {
                // args should never be null
                throw new IllegalStateException("An argument was null");
            } else if (argument.startsWith("--")) {
                // This indicates a new argument name is starting
                if (getArgumentList) {
                    // If we are getting the list of arguments, then no more arguments may be specified
                    throw new UsageException("publish.pznload.error.argListNotAtEnd");
                }
                // In case the last argument was valueless as indicated by its null-ness
                // clear it and make sure its previous value was valueless
                if (cur != null) {
                    // A value-taking name followed directly by another name records an empty
                    // value, e.g. "--password --username bob" gives password "".
                    result.put(cur, "");
                    cur = null;
                }
                // The name of the argument starts after the hyphens
                argument = argument.substring("--".length()).toLowerCase();
                // The name of the argument shouldn't be the empty string
                if (argument == null || argument.trim().length() == 0) {
                    // "--" alone or "--  " is rejected rather than looked up.
                    throw new UsageException("publish.pznload.error.badArgument");
                }
                // If this is an invalid argument as specified by the tool
                if (!validArguments.containsKey(argument)) {
                    throw new UsageException("publish.pznload.error.unrecognizedArgument_S", new String[] { argument });
                }
                // If we already set a value for the argument
                if (result.containsKey(argument)) {
                    // Checks the map, so a repeated name is caught whether or not its first use
                    // had a value.
                    throw new UsageException("publish.pznload.error.duplicateArgument_S", new String[] { argument });
                }
                // Assign this argument as a valueless argument
                if (Boolean.FALSE == (Boolean) validArguments.get(argument)) {
                    result.put(argument, "");
                } else { // this argument may have a value
                    cur = argument;
                }
            } else {// This indicates a new value is starting
                if (cur == null) {
                    // We aren't saving a predecessor so no predecessor specified a value
                    getArgumentList = true;
                    // The first bare value with no pending name starts the file list; from then
                    // on, no name and no named value may follow.
                    argList.add(argument);
                } else // We are saving a predecessor so this new value must be its value
                if (Boolean.FALSE == (Boolean) validArguments.get(cur)) {
                    // it this has already been handled since all previous names were added
                    getArgumentList = true;
                    result.put(cur, "");
                } else {
                    // if we are getting the argument list then arguments from this point must be the list
                    if (getArgumentList) {
                        throw new UsageException("publish.pznload.error.argListNotAtEnd");
                    }
                    // Add argument to result map
                    result.put(cur, argument);
                }
                // We did something with the predecessor, advance
                cur = null;
            }
        }
        // The last argument was without a value
        if (cur != null) {
            // A trailing value-taking name with no value is recorded as "", so for example a
            // trailing "--password" yields an empty password and passes the null check.
            result.put(cur, "");
        }
        // List of arguments in the argument list
        result.put("", argList);

        return result;
    }

    /**
     * Interprets the arguments and sets the settings as specified.
     *
     * @return the settings
     * @throws UsageException on error
     */
    public PublishSettings resolveSettings() throws UsageException {     
        // Break into list and name value pairs
        Map nvPairs = decomposeArguments(_arguments, VALID_ARGUMENTS);

        // Any other argument errors raised during decomposition take precedence over "--help".
        if (nvPairs.get("help") != null) {
            throw new UsageException();
        }
        
        PublishSettings settings = new PznLoadSettings();

        // get the username to be used for authentication
        String username = (String) nvPairs.get("username");
        // An empty or blank user name is rejected, but the password only has to be present; "" is
        // accepted.
        if (username == null || username.trim().length() == 0) {
            throw new UsageException("publish.pznload.error.noUser");
        }
        settings.setUserName(username);
        
        // get the password to be used for authentication
        String password = (String) nvPairs.get("password");
        if (password == null) {
            throw new UsageException("publish.pznload.error.noPassword");
        }
        settings.setPassword(password);
        
        // get target workspace to be used
        String targetWorkspace = (String) nvPairs.get("targetworkspace");
        // When not given, the workspace is left unset on the settings rather than defaulted here.
        if (targetWorkspace != null && targetWorkspace.trim().length() != 0) {
            settings.setTargetWorkspace(targetWorkspace);
        }
        
        // get target repository to be used, left unset like the workspace when not given
        String targetRepository = (String) nvPairs.get("targetrepository");
        if (targetRepository != null && targetRepository.trim().length() != 0) {
            settings.setTargetRepository(targetRepository);
        }
        
        // get targetPath to be used
        String targetPath = (String) nvPairs.get("targetpath");
        // A blank target path falls back to the root "/".
        if (targetPath == null || targetPath.trim().length() == 0) {
        	// default path is root
        	targetPath = "/";
        }
        // set in settings
        settings.setTargetPath(targetPath);
        
        // get server URL to be used
        String serverURL = (String) nvPairs.get("serverurl");
        // Defaults to a local server when none is given.
        if (serverURL == null || serverURL.trim().length() == 0) {
        	// default serverURL
        	serverURL = "http://localhost:10039/wps/pznpublish/pznpublishtarget";
        }
        settings.setTargetUrl(serverURL);
        
        // deleteall
        String deleteAll = (String) nvPairs.get("deleteall");
        // "--deleteall" is stored as "", so a non-null check is enough to detect it.
        if (deleteAll != null) {
            settings.setDeleteMode(DeleteMode.DELETE_ALL);
        } else {
        	// default deleteMode is NO_DELETE
            settings.setDeleteMode(DeleteMode.NO_DELETE);
        }

        // import filenames
        String[] importFilenames = null;
        // decomposeArguments always stores this list, so the null branch is only a guard.
        List fileList = (List) nvPairs.get("");
        if (fileList != null) {
            importFilenames = (String[]) fileList.toArray(new String[0]);
        } else {
            importFilenames = new String[0];
        }
        
        // at least one import file is required
        if (importFilenames.length < 1 ) {
        	throw new UsageException("publish.pznload.error.noInputFiles");
        }
        settings.setImportFilenames(importFilenames);
        
        return settings;
    }
}
