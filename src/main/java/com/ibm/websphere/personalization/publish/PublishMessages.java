/*
 * Turns publish message keys into localized text. Each instance reads the main author-strings
 * bundle for a locale and gets a nested constants bundle built for the same locale. The class also
 * defines the publish and pznload message keys, which PublishMessage passes to getString together
 * with its arguments. A key that is absent from the bundles comes back as the key prefixed with
 * "!".
 */
package com.ibm.websphere.personalization.publish;

import com.ibm.websphere.personalization.i18n.AbstractBundle;

import java.util.Locale;

public class PublishMessages extends AbstractBundle {

    private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software, 5724-E76 and 5724-E77, (C) Copyright Acme Software 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    /**
     * Public name of the main bundle; getDefaultBundleName returns it as well.
     */
    public static final String BUNDLE_NAME = "com.ibm.websphere.personalization.PznAuthorStrings";

    /**
     * Name of the secondary bundle, attached as the nested bundle of every instance built through
     * the public constructor.
     */
    private static final String CONSTANTS_BUNDLE_NAME = "com.ibm.websphere.personalization.PznAuthorStringsConstants";

    // ================================================
    //               MESSAGE KEYS
    // ================================================

    public static final String UNKNOWN_ERROR = "publish.error.unknown";
    
    /**
     * SOURCE_ and TARGET_WORKSPACE_NOT_FOUND share one key, as do the two REPOSITORY_NOT_FOUND
     * constants. Source and target cases therefore render the same text and cannot be told apart
     * by key.
     */
    public static final String SOURCE_WORKSPACE_NOT_FOUND = "publish.error.noWorkspace_S";
    
    public static final String SOURCE_REPOSITORY_NOT_FOUND = "publish.error.noRepository_S";
    
    public static final String TARGET_WORKSPACE_NOT_FOUND = "publish.error.noWorkspace_S";
    
    public static final String TARGET_REPOSITORY_NOT_FOUND = "publish.error.noRepository_S";
    
    public static final String INVALID_PUBLISH_TASK = "publish.error.invalidTask";
    
    public static final String COMMUNICATION_ERROR = "publish.error.communicationError";
    
    public static final String CANNOT_FIND_PUBLISH_TARGET = "publish.error.cannotFindPublishTarget";
    
    public static final String DUPLICATE_TASK = "publish.error.duplicateTask";
    
    public static final String MISCONFIGURATION = "publish.error.misconfiguration";
    
    public static final String UNABLE_TO_START = "publish.error.unableToStart";
    
    public static final String FAILED_TO_ACCEPT = "publish.error.taskAcceptFailure";

    public static final String INVALID_PUBLISH_ARGUMENTS = "publish.error.invalidArguments";

    public static final String INVALID_COMMAND_ARGUMENTS = "publish.error.invalidCommandArguments";

    public static final String UNABLE_TO_EXPORT = "publish.error.unableToExport";

    public static final String TASK_TERMINATED = "publish.error.taskTerminated";
    
    /**
     * Shares its key with UNABLE_TO_IMPORT, so both render the same text.
     */
    public static final String BAD_XML = "publish.error.unableToImport";

    public static final String UNABLE_TO_IMPORT = "publish.error.unableToImport";

    public static final String CANNOT_AUTHENTICATE = "publish.error.cannotAuthenticate";

    public static final String CANNOT_CONNECT = "publish.error.cannotConnect";

    public static final String INVALID_TASK = "publish.error.task.invalidTask_S";

    public static final String START_REQUEST_REJECTED = "publish.error.task.startRequestRejected_S";

    public static final String UNABLE_TO_SEND_DATA = "publish.error.task.unableToSendData_S";

    /**
     * Shares its key with UNABLE_TO_SEND_DATA, so both render the same text.
     */
    public static final String UNABLE_TO_COMMIT = "publish.error.task.unableToSendData_S";
    
    public static final String LOCATING_TARGET = "publish.message.locatingTarget";
    
    public static final String REQUEST_ACCEPTED = "publish.message.requestAccepted";
    
    public static final String COMMITTING_PUBLISH = "publish.message.commitPublish";
    
    public static final String PUBLISH_SUCCEEDED = "publish.message.succeeded";
    
    public static final String PZNLOAD_NO_INPUT_FILES = "publish.pznload.error.noInputFiles";
    
    public static final String PZNLOAD_INPUT_FILE_NOT_FOUND = "publish.pznload.error.inputFileNotFound";
    
    public static final String PZNLOAD_INVALID_URL = "publish.pznload.error.invalidUrl";
    
    public static final String PZNLOAD_ARGUMENT_LIST_INCORRECT = "publish.pznload.error.argListNotAtEnd";
    
    public static final String PZNLOAD_UNRECOGNIZED_ARGUMENT = "publish.pznload.error.unrecognizedArgument_S";
    
    public static final String PZNLOAD_DUPLICATE_ARGUMENT = "publish.pznload.error.duplicateArgument_S";
    
    public static final String PZNLOAD_BAD_ARGUMENT = "publish.pznload.error.badArgument";
    
    public static final String PZNLOAD_NO_USER = "publish.pznload.error.noUser";
    
    public static final String PZNLOAD_NO_PASSWORD = "publish.pznload.error.noPassword";
    
    public static final String PZNLOAD_NO_TARGET_WORKSPACE = "publish.pznload.error.noTargetWorkspace";
    
    public static final String PZNLOAD_NO_SERVER_URL = "publish.pznload.error.noServerUrl";
    
    public static final String PZNLOAD_STATUS_STARTED = "publish.pznload.status.started_SS";
    
    public static final String PZNLOAD_STATUS_CANCELLED = "publish.pznload.status.cancelled_SS";
    
    public static final String PZNLOAD_STATUS_COMPLETED = "publish.pznload.status.completed_SS";
    
    public static final String PZNLOAD_STATUS_MESSAGE = "publish.pznload.status.message_SS";

    public static final String PZNLOAD_STATUS_FAILED = "publish.pznload.status.failed_SS";
    
    public static final String TARGET_PATH_NOT_FOUND = "publish.error.noTargetPath_S";
    
    /**
     * This constant and PZNLOAD_TARGET_PATH_ERROR point into the publish.pzndelete key group,
     * despite the PZNLOAD_ prefix in their names.
     */
    public static final String PZNLOAD_NO_TARGET_PATH = "publish.pzndelete.error.noTargetPath";
    
    public static final String PZNLOAD_TARGET_PATH_ERROR = "publish.pzndelete.error.TargetPath";
            /**
     * Constructor for {@link PublishMessages}
     * 
     * @param locale
     *            - The current locale
     */
    public PublishMessages(Locale locale) {
        // Uses the private constructor for the main bundle, then attaches a second instance for
        // the constants bundle. That inner instance is also built with the private constructor,
        // which sets no nested bundle, so the chain stops at one level instead of recursing.
        this(locale, BUNDLE_NAME);
        setNestedBundle(new PublishMessages(locale, CONSTANTS_BUNDLE_NAME));
    }

    /**
     * Private so that only the public constructor chooses bundle names. It passes the locale and
     * name straight to AbstractBundle and attaches nothing.
     */
    private PublishMessages(Locale locale, String bundleName) {
        super(locale, bundleName);
    }

    /**
     * Gets the default bundle name of this ResourceBundle.
     * 
     * @return the default bundle name of this ResourceBundle
     */
    protected String getDefaultBundleName() {
        // Always the main bundle name, even on the nested constants instance.
        return BUNDLE_NAME;
    }

    /**
     * Returns the text used when the given key is missing from the bundle.
     * 
     * @param key
     *            the key for the resource
     * 
     * @return the key prefixed with "!"
     */
    protected String getStringForMissingKey(String key) {
        // Example: a missing "publish.error.unknown" is returned as "!publish.error.unknown", so
        // an absent key shows up in the output.
        return "!" + key;
    }
}
