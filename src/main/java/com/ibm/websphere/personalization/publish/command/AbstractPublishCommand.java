package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.servlet.command.AbstractServletCommand;

/**
 * Base command for publishing, holding the request parameter names and command constants.
 */
public abstract class AbstractPublishCommand extends AbstractServletCommand  {
    /**
     * The values below are wire names shared with the remote side; renaming one breaks requests
     * already built with the old name.
     */
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, " +
                        "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
                        "US Government Users Restricted Rights - Use, duplication or disclosure " +
                        "restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** Command parameter. */
    public static final String PARAM_COMMAND = "svCmd";  //$NON-NLS-1$
    /** Task Id parameter. */
    public static final String PARAM_TASK_ID = "taskId";  //$NON-NLS-1$
    /** Target workspace parameter. */
    public static final String PARAM_TARGET_WORKSPACE = "tWrk";
    /** Target repository parameter. */
    public static final String PARAM_TARGET_REPOSITORY = "tRep";
    /** Target URL parameter. */
    public static final String PARAM_TARGET_URL = "tUrl";
    /** Source workspace parameter. */
    public static final String PARAM_SOURCE_WORKSPACE = "sWrk";
    /** Source repository parameter. */
    public static final String PARAM_SOURCE_REPOSITORY = "sRep";
    /** User name parameter. */
    public static final String PARAM_USER_NAME = "uName";
    /** Publish action parameter. */
    public static final String PARAM_COMMIT_ACTION = "action";
    /** Smart delete parameter. */
    public static final String PARAM_SMART_DELETE = "smtDel";
    /** Publish target path parameter. */
    public static final String PARAM_PUBLISH_TARGET_PATH = "ptPth";
    /** Source paths parameter. */
    public static final String PARAM_SOURCE_PATHS = "srcPth";
    /** Target path parameter. */
    public static final String PARAM_TARGET_PATH = "tgtPth";
    /** Target constraint path parameter. */
    public static final String PARAM_TARGET_CONSTRAINT_PATH = "tgtCsPth";
    /** Show all publish task parameter. */
    public static final String PARAM_SHOW_ALL_TASKS = "sa";
    /** Output type parameter. */
    public static final String PARAM_OUTPUT_TYPE = "output";
    /** Task start time parameter. */
    public static final String PARAM_START_TIME = "sttm";
    /** Owner ID parameter. */
    public static final String PARAM_OWNER_ID = "oid";
    /** Owner name parameter. */
    public static final String PARAM_OWNER_NAME = "oName";
    /** Clear task ID parameter. */
    public static final String PARAM_CLEAR_TASK_ID = "clearTask";
    /** Remote user parameter. */
    public static final String PARAM_REMOTE_USER = "ru";  //$NON-NLS-1$
    /** Remote password parameter. */
    public static final String PARAM_REMOTE_PASSWORD = "rp";  //$NON-NLS-1$ 

    /** Servlet context information command constant. */
    public static final String COMMAND_SERVLET_INFO = "servletInfo";  //$NON-NLS-1$
    /** Publish request command constant. */
    public static final String COMMAND_REQUEST_PUBLISH = "requestPublish";  //$NON-NLS-1$
    /** Publish start command constant. */
    public static final String COMMAND_PUBLISH_START = "publishStart";  //$NON-NLS-1$
    /** Publish data command constant. */
    public static final String COMMAND_PUBLISH_DATA = "publishData";  //$NON-NLS-1$
    /** Publish commit command constant. */
    public static final String COMMAND_PUBLISH_COMMIT = "publishCommit";  //$NON-NLS-1$
    /** Delete request command constant. */
    public static final String COMMAND_REQUEST_DELETE = "requestDelete";  //$NON-NLS-1$

    /** User name command constant. */
    public static final String USER_NAME = "username";  //$NON-NLS-1$
    /** Password constant. */
    public static final String PASSWORD = "password";  //$NON-NLS-1$
    /** Target path command constant. */
    public static final String TARGET_PATH = "targetpath";  //$NON-NLS-1$
    /** Server URL command constant. */
    public static final String SERVER_URL = "serverurl";  //$NON-NLS-1$
    /** Target workspace command constant. */
    public static final String TARGET_WORKSPACE = "targetworkspace";  //$NON-NLS-1$
    /** Target repository command constant. */
    public static final String TARGET_REPOSITORY = "targetrepository";  //$NON-NLS-1$
    /** Help command constant. */
    public static final String HELP = "help";  //$NON-NLS-1$
    /** Default source path constant. */
    public static final String DEFAULT_SOURCE_PATH = "/";  //$NON-NLS-1$
    /** Default content URL constant. */
    public static final String DEFAULT_CONTENT_URL = "http://localhost:10039/wps/pznauthor";  //$NON-NLS-1$
    /** Command argument prefix constant. */
    public static final String ARGUMENT_PREFIX = "--";  //$NON-NLS-1$

    /** Delete command constant. */
    public static final String DELETE = "delete";  //$NON-NLS-1$
    /** Delete all command constant. */
    public static final String DELETE_ALL = "deleteall";  //$NON-NLS-1$
    /** Default publish URL constant. */
    public static final String DEFAULT_PUBLISH_URL = "http://localhost:10039/wps/pznpublish/pznpublishtarget";  //$NON-NLS-1$
    /** Export file name constant. */
    public static final String EXPORT_FILE_NAME = "out";  //$NON-NLS-1$
    /** Export command constant. */
    public static final String EXPORT = "export";  //$NON-NLS-1$
    /** Force deletion constant. */
    public static final String FORCE_DELETE = "force";  //$NON-NLS-1$

    /** Confirmation parameter. */
    public static final String CONFIRM_YES = "yes";            
    /** Confirmation parameter. */
    public static final String CONFIRM_NO = "no";      

    /** Path parameter constant. */
    public static final String PATH_PARAM = "p";  //$NON-NLS-1$
    /** Workspace name parameter constant. */
    public static final String WORKSPACE_NAME_PARAM = "ws";
    /** Repository name parameter constant. */
    public static final String REPOSITORY_NAME_PARAM = "rp";
    /** Servlet extension constant. */
    public static final String SERVLET_EXTENSION = ".nodes";  //$NON-NLS-1$

}
