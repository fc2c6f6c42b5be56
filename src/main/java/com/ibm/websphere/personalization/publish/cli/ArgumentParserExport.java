package com.ibm.websphere.personalization.publish.cli;

import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.util.PathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses arguments for the command-line export tool.
 * 
 */
public class ArgumentParserExport {
	private static final String COPYRIGHT =
		"Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Maps each option name, lowercase and without the leading "--", to TRUE if it takes a value
	 * and FALSE if it is a flag. Any other option is rejected by decomposeArguments.
	 */
	private static final Map VALID_ARGUMENTS = new HashMap();
	static {
		VALID_ARGUMENTS.put("help", Boolean.FALSE);
		VALID_ARGUMENTS.put("username", Boolean.TRUE);
		VALID_ARGUMENTS.put("password", Boolean.TRUE);
		VALID_ARGUMENTS.put("targetpath", Boolean.TRUE);
		VALID_ARGUMENTS.put("serverurl", Boolean.TRUE);
		VALID_ARGUMENTS.put("export", Boolean.TRUE);
		VALID_ARGUMENTS.put("out", Boolean.TRUE);
		VALID_ARGUMENTS.put("targetworkspace", Boolean.TRUE);
		VALID_ARGUMENTS.put("targetrepository", Boolean.TRUE);
	}

	/**
	 * Get a file name based on the target path.
	 * This helps differentiate the files generated from the export.
	 */
	private String getFileNameFromTargetPath(String targetPath) {
		// Spaces are stripped before trimming, so "/a b/" and "/ab/" give the same file name.
		String result = PathUtil.trimPath(targetPath.trim().replaceAll(" ", ""));
		// An empty or root target path, for example "/", falls back to "export", giving
		// "export.nodes".
		if( result == null || result.length() == 0 ) result = "export";
		
		return result.concat(".nodes");
	}

	private String[] _arguments = null;

	/**
	 * Instantiate a parser on the given argument list.
	 * 
	 * @param arguments
	 */
	public ArgumentParserExport(String[] arguments) {
		// A null argument array is treated as no arguments, so decomposeArguments never sees null.
		_arguments = arguments;

		if (_arguments == null) {
			_arguments = new String[0];
		}
	}

	/**
	 * Pull apart the arguments.
	 * This method does not validate that the arguments have legal values;
	 * rather, it just determines if they have the right form.
	 * 
	 * @param arguments array of arguments
	 * @param validArguments a map which maps each valid argument to {@link Boolean#TRUE}
	 * if the argument expects a parameter and {@link Boolean#FALSE} if not.
	 * @return Map which maps each recognized argument to its value, and "" to the list of bare arguments
	 * @throws UsageException 
	 */
	protected Map decomposeArguments(String[] arguments, Map validArguments) throws UsageException {
		assert (arguments != null) : "The argument array was null";
		assert (validArguments != null) : "The valid argument map was null";

		// Once a bare argument is seen, every later "--" option is rejected: bare arguments must
		// come last.
		boolean fSawArgList = false;

		Map result = new HashMap();
		// Map each argument to its value.  Initialized to the empty string if the
		// argument does not expect a parameter

		List argList = new ArrayList();
		String lastArgument = null;
		int n = 0;
		while (n < arguments.length) {
			String currentArg = arguments[n];

			if (currentArg == null) {
				throw new IllegalStateException("An argument was null");
			} else if (currentArg.startsWith("--")) {
				if (fSawArgList) {
					throw new UsageException("publish.pznload.error.argListNotAtEnd");
				}

				// The previous argument was directly followed by another argument,
				// so its value is the empty string
				if (lastArgument != null) {
					// A value-taking option followed directly by another option gets "" as its
					// value rather than consuming the option.
					result.put(lastArgument, "");
					lastArgument = null;
				}

				// Remove the leading "--" from the argument
				String arg = currentArg.substring("--".length()).toLowerCase();

				if (arg == null || arg.trim().length() == 0) {
					throw new UsageException("publish.pznload.error.badArgument");
				}

				if (!validArguments.containsKey(arg)) {
					throw new UsageException("publish.pznload.error.unrecognizedArgument_S", new String[] { arg });
				}

				if (result.containsKey(arg)) {
					throw new UsageException("publish.pznload.error.duplicateArgument_S", new String[] { arg });
				}

				// Identity comparison works because the table stores the shared Boolean.FALSE
				// constant.
				if (Boolean.FALSE == validArguments.get(arg)) {
					// the argument does not expect a parameter
					result.put(arg, "");
				} else {
					lastArgument = arg;
				}
			} // an argument with "--"
			else {
				// With no pending option, the word starts or continues the bare argument list.
				if (lastArgument == null) {
					// A bare argument is part of the arg list
					fSawArgList = true;
					argList.add(currentArg);
				} else if (Boolean.FALSE == validArguments.get(lastArgument)) {
					// An argument does not expect a parameter
					// so the current argument starts the argument list
					fSawArgList = true;
					result.put(lastArgument, "");
				} else {
					// lastArgument != null
					if (fSawArgList) {
						throw new UsageException("publish.pznload.error.argListNotAtEnd");
					}

					// an argument that expects a parameter
					result.put(lastArgument, currentArg);
				}

				lastArgument = null;
			}
			++n;
		} // for all arguments 

		// A value-taking option at the very end gets "" instead of failing here; resolveSettings
		// then applies its own checks.
		if (lastArgument != null) {
			// the last argument expects a parameter
			// but none followed because there was no next thing
			result.put(lastArgument, "");
		}

		// Map "" to the list of bare arguments
		result.put("", argList);

		return result;
	} // decomposeArguments

	public ExportSettings resolveSettings() throws UsageException {

		Map arguments = decomposeArguments(_arguments, VALID_ARGUMENTS);

		// Any presence of --help, even with other options, stops parsing with a plain usage error.
		if (arguments.get("help") != null) {
			throw new UsageException();
		}

		ExportSettings result = new PznExportSettings();

		String username = (String) arguments.get("username");
		// A missing or blank user name is an error. A password of "" is accepted, since only null
		// is rejected.
		if (username == null || username.trim().length() == 0) {
			throw new UsageException("publish.pznload.error.noUser");
		}

		result.setUserName(username);

		String password = (String) arguments.get("password");
		if (password == null) {
			throw new UsageException("publish.pznload.error.noPassword");
		}

		result.setPassword(password);

		String targetPath = (String) arguments.get("targetpath");

		// A blank target path means the root, "/".
		if (targetPath == null || targetPath.trim().length() == 0) {
			targetPath = "/";
		}

		result.setTargetPath(targetPath);
		
		String targetWorkspace = (String) arguments.get("targetworkspace");

		if (targetWorkspace == null || targetWorkspace.trim().length() == 0) {
			targetWorkspace = PersConfig.getString("rulesRepository.rulesWorkspace");
		}

		result.setTargetWorkspace(targetWorkspace);		

		String targetRepository = (String) arguments.get("targetrepository");

		if (targetRepository == null || targetRepository.trim().length() == 0) {
			targetRepository = PersConfig.getString("rulesRepository.jndiName");
		}

		result.setTargetRepository(targetRepository);			

		String serverUrl = (String) arguments.get("serverurl");

		// A given URL must end in the publish servlet path; ExportSettings.setTargetUrl then swaps
		// that suffix for the content servlet.
		if (serverUrl != null && serverUrl.trim().length() != 0) {

			// verify that it ends with the correct ending
			if (!(serverUrl.trim().endsWith("/pznpublish/pznpublishtarget"))) {
				String[] params = new String[] { serverUrl };
				throw new UsageException("publish.pznload.error.invalidUrl", params);
			}
		} else {
			// Without --serverurl the default already points at the content servlet, so no rewrite
			// happens.
			serverUrl = "http://localhost:10039/wps/pznauthor";
		}

		result.setTargetUrl(serverUrl);

		// determine the file name
		String fileName = (String) arguments.get("out");

		if (fileName == null || fileName.trim().length() == 0) {
			// The default name is built from the raw target path before setTargetPath adds a
			// leading slash.
			fileName = getFileNameFromTargetPath(targetPath);	
			
		}		
		// This call also creates the file on disk if it does not exist.
		result.setExportFilename( fileName );
		

		return result;
	} //resolve settings

	/**
	 * A concrete subclass that gives the parser access to the protected setters.
	 */
	protected class PznExportSettings extends ExportSettings {
		public PznExportSettings() {
			super();
		}

	}

} //ArgumentParserExport
