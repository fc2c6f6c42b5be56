/*
 * Connects a publish run to a JCR content repository. Static factories build an instance from a
 * publish request, a delete request or a publish task, and fill a missing repository, workspace or
 * user name from PersConfig. The instance then logs in on first use and caches one workspace and
 * the repository's database type. The task ID, target host and port form the names of per-task
 * workspaces, and expirePublishWorkspaces uses the host and port to find stale publish workspaces.
 * A static helper clears a node's children but keeps the DM root and library containers.
 */
package com.ibm.websphere.personalization.publish;

import com.ibm.icm.jcr.DataStoreInfo;
import com.ibm.icm.jcr.Repository;
import com.ibm.icm.jcr.RepositoryFactory;
import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.request.IDeleteRequestInfo;
import com.ibm.websphere.personalization.publish.request.IPublishRequestInfo;
import com.ibm.websphere.personalization.publish.task.IPublishTaskInfo;
import com.ibm.websphere.personalization.publish.task.IUserInfo;
import com.ibm.websphere.personalization.utils.CmUtility;
import com.ibm.websphere.personalization.utils.RepositoryNotFoundException;
import com.ibm.websphere.personalization.utils.WorkspaceNotFoundException;

import java.util.ArrayList;

import javax.jcr.Credentials;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;
import javax.jcr.SimpleCredentials;
import javax.jcr.Workspace;
import javax.jcr.access.AccessDeniedException;

/**
 * The CM utility class specific to publish.
 */
public class PublishCmUtility extends CmUtility {
    private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software, 5724-E76 and 5724-E77, (C) Copyright Acme Software 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

    /**
     * A logger for this class.
     */
    private static final Logger log = LogFactory
            .getLog(PublishCmUtility.class);

    /**
     * A class to report problems in creating the workspace.
     */
    public static class UnableToCreateWorkspaceException extends
            RepositoryException {
        /**
         * Constructor
         * 
         * @param message
         *            - The message giving the reason
         */
        public UnableToCreateWorkspaceException(String message) {
            super(message);
        }

        /**
         * Constructor
         * 
         * @param message
         *            - The message giving the reason
         * @param nested
         *            - The nested exception
         */
        public UnableToCreateWorkspaceException(String message, Exception nested) {
            super(message, nested);
        }

        /**
         * Constructor
         * 
         * @param nested
         *            - The exception that prevented the workspace from being
         *            created
         */
        public UnableToCreateWorkspaceException(Exception nested) {
            super(nested);
        }
    }

    /**
     * Three-state setting: null when publish.dynamicWorkspace is not configured, otherwise
     * Boolean.valueOf of its value, so "true" in any letter case gives TRUE and any other text
     * gives FALSE. The property is read twice, once for the null test and once to parse it.
     */
    public static final Boolean DYNAMIC_WS_OVERRIDE = PersConfig
            .getString("publish.dynamicWorkspace") == null ? null
            : Boolean.valueOf(PersConfig.getString("publish.dynamicWorkspace"));

    /**
     * Defaults to true when publish.dynamicWorkspace.delete is absent. When the property is
     * present, only "true" in any case keeps it true, so a value such as "yes" turns it off.
     */
    public static final boolean CLEANUP_DYNAMIC_WORKSPACE = PersConfig
            .getString("publish.dynamicWorkspace.delete") == null ? true
            : Boolean.valueOf(
                    PersConfig.getString("publish.dynamicWorkspace.delete"))
                    .booleanValue();

    /**
     * Node type whose children deleteAllChildren leaves in place.
     */
    private static final String CONTENT_LIBRARY_CONTAINER_TYPE = "icm:libraryContainer";

    /**
     * Path of the node that deleteAllChildren keeps. The match is exact string equality on the
     * child's path.
     */
    private static final String DM_ROOT_PATH = "/DM";

    /**
     * Builds an instance for the target side of a publish request. Repository and workspace come
     * from the request's target fields and fall back to the rulesRepository settings. The user
     * name tries userInfo, then the request owner, then rulesEngine.userName. It fails only when
     * all three user sources are null; the repository or workspace may still end up null.
     */
    public static PublishCmUtility getPublishInstance(
            IPublishRequestInfo requestInfo, IUserInfo userInfo) {
        String serverId = requestInfo.getTargetRepository();
        String workspaceName = requestInfo.getTargetWorkspace();
        String userName = userInfo.getUserName();
        if (serverId == null) {
            serverId = PersConfig.getString("rulesRepository.jndiName");
        }
        if (workspaceName == null) {
            workspaceName = PersConfig
                    .getString("rulesRepository.rulesWorkspace");
        }
        if (userName == null) {
            userName = requestInfo.getOwnerId();
        }
        if (userName == null) {
            userName = PersConfig.getString("rulesEngine.userName");
        }
        if (userName == null) {
            throw new NullPointerException("No username supplied");
        }
        // The password is an empty char array. The request's task ID is kept so that
        // getTaskWorkspaceName can build a per-task name.
        PublishCmUtility instance = new PublishCmUtility(serverId,
                workspaceName, requestInfo.getTaskId(), new SimpleCredentials(
                        userName, new char[] {}));
        // Host and port are set after construction, and only by this factory. They feed
        // getTaskWorkspaceName and the prefix in expirePublishWorkspaces, where an unset value
        // becomes the text "null" through string concatenation.
        instance._serverHost = requestInfo.getTargetHost();
        instance._serverPort = requestInfo.getTargetPort();
        return instance;
    }
    
    /**
     * Uses the same fallback chain as the publish-request factory. The task ID is null here, and
     * host and port stay unset, so a call to getTaskWorkspaceName on this instance throws
     * NullPointerException.
     */
    public static PublishCmUtility getPublishInstance(
            IDeleteRequestInfo requestInfo, IUserInfo userInfo) {
        String serverId = requestInfo.getTargetRepository();
        String workspaceName = requestInfo.getTargetWorkspace();
        String userName = userInfo.getUserName();
        if (serverId == null) {
            serverId = PersConfig.getString("rulesRepository.jndiName");
        }
        if (workspaceName == null) {
            workspaceName = PersConfig
                    .getString("rulesRepository.rulesWorkspace");
        }
        if (userName == null) {
            userName = requestInfo.getOwnerId();
        }
        if (userName == null) {
            userName = PersConfig.getString("rulesEngine.userName");
        }
        if (userName == null) {
            throw new NullPointerException("No username supplied");
        }
        System.out.println("PublishCmUtility workspace= " + workspaceName + " repository= " + serverId);
        PublishCmUtility instance = new PublishCmUtility(serverId,
                workspaceName, null, new SimpleCredentials(
                        userName, new char[] {}));
        return instance;
    }

    /**
     * Constructor. This should only be called from the getPublishInstance
     * methods.
     * 
     * @param repositoryName
     *            - The name used to identify the repository
     * @param baseWorkspaceName
     *            - The name of the base workspace
     * @param taskId
     *            - The task ID
     * @param credentials
     *            - The credentials to use to connect to the repository
     */
    protected PublishCmUtility(String repositoryName,
            String baseWorkspaceName, String taskId, Credentials credentials) {
        // May be null; only getTaskWorkspaceName needs it.
        _taskId = taskId;

        _repositoryName = repositoryName;
        _baseWorkspaceName = baseWorkspaceName;
        // Null credentials are rejected after the other fields are set. The exception leaves the
        // constructor, so the partly filled instance is never returned.
        if (credentials == null) {
            throw new NullPointerException("No credentials provided");
        }
        _credentials = credentials;

        // A blank repository name is stored as null, so "  " becomes null and getRepositoryName
        // reports no name instead of an empty one.
        if (_repositoryName != null && _repositoryName.trim().length() == 0) {
            _repositoryName = null;
        }
    }

    /**
     * Get the name of the workspace used for this publish task.
     * 
     * @return The name of the workspace used for this publish task
     */
    private String getTaskWorkspaceName() {
        // Checked first because string concatenation would otherwise put the text "null" into the
        // workspace name.
        if (_taskId == null) {
            throw new NullPointerException(
                    "The task ID passed to the publish instance was null");
        }
        // Example: host "srv", port "9080" and task "17" give "publish_ws_srv_9080_17".
        // expirePublishWorkspaces matches on this same host_port_ prefix.
        return PUBLISH_WS_PREFIX + _serverHost + "_" + _serverPort + "_"
                + _taskId;
    }

    /**
     * Prepares the publish workspace. Dynamic workspaces are not used, so
     * this only logs.
     * 
     * @throws WorkspaceNotFoundException
     * @throws RepositoryNotFoundException
     * @throws AccessDeniedException
     * @throws RepositoryException
     */
    public void createPublishWorkspace() throws WorkspaceNotFoundException,
            RepositoryNotFoundException, AccessDeniedException,
            RepositoryException {
        if (log.isEntryExitEnabled()) {
            log.entering(PublishCmUtility.class.getName(),
                    "createPublishWorkspace");
        }
        // No workspace is created here; the run uses whatever getPublishWorkspace opens.
        if (log.isDebugEnabled()) {
            log.debug("createPublishWorkspace",
                    "not using dynamic workspaces");
        }
        if (log.isEntryExitEnabled()) {
            log.exiting(PublishCmUtility.class.getName(),
                    "createPublishWorkspace");
        }
    }

    /**
     * Delete the publish workspace, if it is a dynamic instance
     * 
     * @throws RepositoryException
     */
    public void deletePublishWorkspace() throws RepositoryException {
        if (log.isEntryExitEnabled()) {
            log.entering(PublishCmUtility.class.getName(),
                    "deletePublishWorkspace");
        }
        if (usingDynamicWorkspaces()) {
            // Locks on the instance, the same lock getPublishWorkspace takes, so clearing the
            // cache and deleting the workspace cannot interleave with a first login.
            synchronized (this) {
                if (_taskId == null) {
                    throw new NullPointerException(
                            "The task ID passed to the publish instance was null");
                }
                // drop old workspace reference
                _workspace = null;

                javax.jcr.Repository repository = getRepository(null);
                javax.jcr.Ticket ticket = repository.login(getCredentials());
                try {
                    repository.deleteWorkspace(getTaskWorkspaceName(), ticket);
                } catch (com.ibm.icm.jcr.WorkspaceNotFoundException e) {
                    throw new WorkspaceNotFoundException(
                            getTaskWorkspaceName(), e);
                }
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("deletePublishWorkspace",
                        "not using dynamic workspaces");
            }
        }
        if (log.isEntryExitEnabled()) {
            log.exiting(PublishCmUtility.class.getName(),
                    "deletePublishWorkspace");
        }
    }

    /**
     * Returns the publish workspace, logging in to the repository on first
     * use.
     * 
     * @return - A {@link Workspace} instance
     * @throws WorkspaceNotFoundException
     *             - Thrown if the workspace could not be found
     * @throws RepositoryNotFoundException
     *             - Thrown if the repository could not be found
     * @throws RepositoryException
     *             - Thrown for problems accessing the workspace
     */
    public Workspace getPublishWorkspace() throws WorkspaceNotFoundException,
            RepositoryNotFoundException, RepositoryException {

        // Locking on the instance makes the first login happen once even when callers run at the
        // same time. Later calls return the cached _workspace without contacting the repository.
        synchronized (this) {
            if (_workspace == null) {

                // Each first call opens a new ticket with the instance credentials. Only the
                // workspace the ticket yields is kept.
                javax.jcr.Ticket ticket = getRepository(null).login(
                        getCredentials());
                String name = null;

                try {
                    // A named workspace is opened when a base name is set or a per-task name
                    // applies. While usingDynamicWorkspaces returns false, the second test never
                    // holds, so a null base name leads to the repository's default workspace.
                    if (_baseWorkspaceName != null
                            || (_taskId != null && usingDynamicWorkspaces())) {
                        name = (_taskId != null && usingDynamicWorkspaces()) ? getTaskWorkspaceName()
                                : _baseWorkspaceName;
                        _workspace = ticket.getWorkspace(name);
                        if (log.isDebugEnabled()) {
                            log.debug("getPublishWorkspace",
                                    "CM login (named)", name);
                        }
                    } else {
                        _workspace = ticket.getWorkspace();
                        // Stores the default workspace's real name so that getWorkspaceName
                        // returns it instead of null from then on.
                        _baseWorkspaceName = _workspace.getName();
                        if (log.isDebugEnabled()) {
                            log.debug("getPublishWorkspace",
                                    "CM login (default)");
                        }
                    }
                } catch (com.ibm.icm.jcr.WorkspaceNotFoundException e) {
                    // name is still null when the default-workspace path failed, so the wrapped
                    // exception then carries no workspace name.
                    throw new WorkspaceNotFoundException(name, e);
                }
            }
        }
        return _workspace;
    }

    /**
     * Returns the name of the repository to use.
     * 
     * @param requestContext
     *            - The context where additional information is kept
     * 
     * @return - The name of the repository to use
     */
    protected String getRepositoryName(RequestContext requestContext) {
        // Returns the value fixed at construction, which is null if it was blank. The request
        // context is not read.
        return _repositoryName;
    }

    /**
     * Returns the name of the base workspace to use.
     * 
     * @param requestContext
     *            - The context where additional information is kept
     * 
     * @return - The name of the workspace to use
     */
    protected String getWorkspaceName(RequestContext requestContext) {
        // Stays null until getPublishWorkspace resolves the default workspace, when no base name
        // was configured.
        return _baseWorkspaceName;
    }

    /**
     * Get the set of credentials to be used on initialization.
     * 
     * @return - A {@link Credentials} object
     */
    protected Credentials getCredentials() {
        if (log.isDebugEnabled()) {
            log.debug("getCredentials", "credentials", _credentials);
        }
        return _credentials;
    }

    /**
     * Returns true if we should use dynamic workspaces. Currently always
     * returns false.
     * 
     * @return - true if the publish utility should use dynamic workspaces,
     *         false otherwise.
     */
    public boolean usingDynamicWorkspaces() {
        if (log.isEntryExitEnabled()) {
            log.entering(PublishCmUtility.class.getName(),
                    "usingDynamicWorkspaces");
        }

        return false;

    }

    private String _baseWorkspaceName = null;

    private String _taskId = null;

    private String _serverHost = null;

    private String _serverPort = null;

    private String _repositoryName = null;

    private Credentials _credentials = null;

    /**
     * Cached workspace handle, guarded by synchronized(this). Only deletePublishWorkspace resets
     * it to null.
     */
    private Workspace _workspace = null;

    /**
     * Fixed set of database labels in typesafe-enum style. The private constructor limits the
     * instances to the five constants, so == is enough to compare them, and toString returns the
     * label.
     */
    public static class DatabaseType {
        private String _type = null;

        private DatabaseType(String type) {
            _type = type;
        }

        public String toString() {
            return _type;
        }

        public final static DatabaseType DB2ZOS = new DatabaseType("DB2/390");

        public final static DatabaseType DB2OS400 = new DatabaseType(
                "DB2/OS400");

        public final static DatabaseType Cloudscape = new DatabaseType(
                "Cloudscape");

        public final static DatabaseType SQLServer = new DatabaseType(
                "SQLServer");

        public final static DatabaseType Unknown = new DatabaseType("Unknown");
    }

    /**
     * Set lazily by getDatabaseType. Once set, even to Unknown after a failure, it is never
     * computed again.
     */
    private DatabaseType _dbType = null;

    /**
     * @return - returns the type of database
     */
    public DatabaseType getDatabaseType() {
        synchronized (this) {
            if (_dbType == null) {
                // Set to Unknown before the lookup, so any failure below or an unrecognised ICM
                // type leaves Unknown as the cached answer.
                _dbType = DatabaseType.Unknown;
                try {
                    javax.jcr.Repository repository = getRepository(null);
                    // Only an ICM repository exposes data-store info here; any other repository
                    // implementation keeps Unknown.
                    if (repository instanceof com.ibm.icm.jcr.Repository) {
                        DataStoreInfo.DatabaseType type = ((com.ibm.icm.jcr.Repository) repository)
                                .getDataStoreInfo().getDatabaseType();
                        if (log.isDebugEnabled()) {
                            log.debug("getDatabaseType", "ICM database type",
                                    type);
                        }

                        // Maps each ICM type to the local constant with equals. Any type other
                        // than these four stays Unknown.
                        if (com.ibm.icm.jcr.DataStoreInfo.DatabaseType.Cloudscape
                                .equals(type)) {
                            _dbType = DatabaseType.Cloudscape;
                        } else if (com.ibm.icm.jcr.DataStoreInfo.DatabaseType.SQLServer
                                .equals(type)) {
                            _dbType = DatabaseType.SQLServer;
                        } else if (com.ibm.icm.jcr.DataStoreInfo.DatabaseType.DB2OS400
                                .equals(type)) {
                            _dbType = DatabaseType.DB2OS400;
                        } else if (com.ibm.icm.jcr.DataStoreInfo.DatabaseType.DB2ZOS
                                .equals(type)) {
                            _dbType = DatabaseType.DB2ZOS;
                        }
                    }
                    if (log.isDebugEnabled()) {
                        log.debug("getDatabaseType", "db type", _dbType);
                    }
                } catch (NoClassDefFoundError e) {
                    // Thrown when the ICM classes cannot be loaded at runtime. It is logged at
                    // debug level, not as an error.
                    log
                            .debug(
                                    "getDatabaseType",
                                    "unable to check the database type because this is not an ICM database",
                                    e);
                } catch (RepositoryNotFoundException e) {
                    // Lookup failures are logged and swallowed, so the method returns Unknown
                    // instead of throwing.
                    log.error(PublishCmUtility.class.getName(),
                            "getDatabaseType", "unable to access repository", e);
                } catch (RuntimeException e) {
                    log.error(PublishCmUtility.class.getName(),
                            "getDatabaseType", "unable to access repository", e);
                }
            }
        }
        return _dbType;
    }
    
    private final static String PUBLISH_PREFIX = "publish_";
    
    private final static String PUBLISH_WS_PREFIX = "publish_ws_";

    
    /**
     * Deletes publish workspaces in two cases. The first is a name that starts with this
     * instance's host and port prefix and is not listed in currentJobs. The second is any name
     * that starts with publish_ but not with publish_ws_, whatever host it came from. Workspaces
     * for other host and port pairs are left alone.
     */
    public void expirePublishWorkspaces(IPublishRequestInfo requestInfo, ArrayList currentJobs)
    throws RepositoryException {
    	  if (log.isEntryExitEnabled()) {
              log.entering(PublishCmUtility.class.getName(),
                      "expirePublishWorkspaces");
          }
    	  
    	  // The trailing underscore ends the port, so port "90" does not match workspaces for port
    	  // "9080".
    	  String wsPrefix = PUBLISH_WS_PREFIX + _serverHost + "_" + _serverPort + "_"; 
    	  // Logs in through RepositoryFactory with system credentials, not through getRepository
    	  // with the instance user.
    	  Repository repository = RepositoryFactory.getRepository();
    	  javax.jcr.Ticket ticket = repository.login(repository.createSystemCredentials());
    	  String[] wsNames = ticket.getWorkspaces();
    	  for (int n = 0; n < wsNames.length; n++) {
    		  // With host "srv" and port "9080" the prefix is "publish_ws_srv_9080_".
    		  // "publish_ws_srv_9080_17" is kept only if some currentJobs entry has a toString
    		  // equal to it. "publish_ws_other_1_5" fails both this test and the next one, so it
    		  // survives.
    		  if (wsNames[n].startsWith(wsPrefix)) { 
    			  // check if the ws is a current job 
    			  boolean currentJob = false;
    			  // Linear scan that stops at the first match. Entries are compared through
    			  // toString, so currentJobs must hold full workspace names, not bare task IDs.
    			  for (int ii=0; ii < currentJobs.size() && !currentJob; ii++) {
    				  if (wsNames[n].equals(currentJobs.get(ii).toString())) {
    					  currentJob = true; 
    				  }
    			  }
    			  if (currentJob) {
    				  if (log.isDebugEnabled()) {
    					  log.debug("expirePublishWorkspaces", "Publish workspace " + wsNames[n] + " in use"); 
    				  }
    			  }
    			  else {
    				  // the publish ws is not a current job, so expire it
    				  if (log.isDebugEnabled()) {
    					  log.debug("expirePublishWorkspaces", "Expiring publish workspace " + wsNames[n]); 
    				  }
    				  // Every deletion uses the same system ticket. A failure throws
    				  // RepositoryException and ends the loop, so later names are not processed.
    				  repository.deleteWorkspace(wsNames[n], ticket); 
    			  }
    		  }
    		  else if (wsNames[n].startsWith(PUBLISH_PREFIX) && !wsNames[n].startsWith(PUBLISH_WS_PREFIX)) {
    			  if (log.isDebugEnabled()) {
					  log.debug("expirePublishWorkspaces", "Expiring publish workspace " + wsNames[n]); 
				  }
    			  // These names are deleted without checking currentJobs, the host or the port.
    			  repository.deleteWorkspace(wsNames[n], ticket);   
    		  }
    	  }
    	  
    	  if (log.isEntryExitEnabled()) {
              log.exiting(PublishCmUtility.class.getName(),
                      "expirePublishWorkspaces");
          }
    }
    
    /**
     * Builds an instance for the source side of a publish task from its source repository and
     * workspace, with the same PersConfig fallbacks. The user name falls back only to the task
     * owner, not to rulesEngine.userName. Task ID, host and port stay unset.
     */
    public static PublishCmUtility getPublishInstance(IPublishTaskInfo taskInfo,
            IUserInfo userInfo) {
        String serverId = taskInfo.getSourceRepository();
        String workspaceName = taskInfo.getSourceWorkspace();
        String userName = userInfo.getUserName();
        if (serverId == null) {
            serverId = PersConfig.getString("rulesRepository.jndiName");
        }
        if (workspaceName == null) {
            workspaceName = PersConfig
                    .getString("rulesRepository.rulesWorkspace");
        }
        if (userName == null) {
            userName = taskInfo.getOwnerId();
        }
        if (userName == null) {
            throw new NullPointerException("No username supplied");
        }

        return new PublishCmUtility(serverId, workspaceName, null,
                new SimpleCredentials(userName, new char[] {}));
    }

    /**
     * Removes the direct children of parentNode, except the /DM node and nodes of type
     * icm:libraryContainer.
     */
    public static void deleteAllChildren(Node parentNode)
            throws RepositoryException {
        if (log.isEntryExitEnabled()) {
            log.entering(PublishCmUtility.class.getName(), "deleteAllChildren",
                    new Object[] { parentNode });
        }
        NodeIterator i = parentNode.getNodes();
        while (i.hasNext()) {
            // Each child is cast to the ICM node type, so a child from another implementation
            // raises ClassCastException.
            com.ibm.icm.jcr.Node child = (com.ibm.icm.jcr.Node) i.nextNode();
            if (log.isDebugEnabled()) {
                log.debug("deleteAllChildren", "child", child);
            }
            // keep the DM root and content library containers
            if (!DM_ROOT_PATH.equals(child.getPath())
                    && !child.isNodeType(CONTENT_LIBRARY_CONTAINER_TYPE)) {
                // An ICM parent uses its own remove(name, true, false); any other parent uses the
                // standard remove by name.
                if (parentNode instanceof com.ibm.icm.jcr.Node) {
                    ((com.ibm.icm.jcr.Node) parentNode).remove(child.getName(),
                            true, false);
                } else {
                    parentNode.remove(child.getName());
                }
            }
        }
        if (log.isEntryExitEnabled()) {
            log.exiting(PublishCmUtility.class.getName(), "deleteAllChildren");
        }
    }

}
