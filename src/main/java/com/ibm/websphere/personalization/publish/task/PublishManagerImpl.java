/*
 * Tracks publish work on both ends of a transfer. Source-side task statuses are kept in s_tasks
 * and target-side request statuses in s_requests; both maps are static and shared by every
 * instance. On the source, startPublishTask registers a status and runs an HttpPublishTask on a
 * thread from the work manager's ThreadFactory. On the target, acceptPublishRequest creates a
 * publish workspace and registers the request, processTaskData imports XML into it and may remove
 * older nodes, and commitPublish or rollbackPublish ends the request. processTaskData and
 * commitPublish act only while a request is TARGET_ACCEPTED, so accept must come first; each holds
 * the request status's monitor while it works. performDeleteTask is a one-call path that removes a
 * single node and records its own status in the same request map.
 */
package com.ibm.websphere.personalization.publish.task;

import com.ibm.icm.jcr.query.QueryResult;
import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.PublishCmUtility;
import com.ibm.websphere.personalization.publish.PublishMessage;
import com.ibm.websphere.personalization.publish.TaskIdGenerator;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.request.DeleteRequestStatusImpl;
import com.ibm.websphere.personalization.publish.request.IDeleteRequestInfo;
import com.ibm.websphere.personalization.publish.request.IPublishRequestInfo;
import com.ibm.websphere.personalization.publish.request.IPublishRequestStatus;
import com.ibm.websphere.personalization.publish.request.PublishRequestState;
import com.ibm.websphere.personalization.publish.request.PublishRequestStatusImpl;
import com.ibm.websphere.personalization.publish.task.content.CmImportContentHandler;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;
import com.ibm.websphere.personalization.util.PathUtil;
import com.ibm.websphere.personalization.utils.RepositoryNotFoundException;
import com.ibm.websphere.personalization.utils.WorkspaceNotFoundException;
import com.ibm.websphere.personalization.workmanager.ThreadAdapterException;
import com.ibm.websphere.personalization.workmanager.ThreadFactory;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.jcr.ItemNotFoundException;
import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.Workspace;
import javax.jcr.access.AccessDeniedException;
import javax.jcr.query.Query;
import javax.jcr.query.QueryResultIterator;
import javax.jcr.query.UnsupportedQueryLanguageException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Every field is static, so instances hold no state of their own and a status created through one
 * instance is visible through all of them.
 */
public class PublishManagerImpl implements IPublishManager {
	/**
	 * Constant defining the copyright for this file.
	 */
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. - All Rights reserved.";
	
	/**
	 * Reference to the log.
	 */
	private static final Logger log = LogFactory.getLog (
		PublishManagerImpl.class );

	/**
	 * Configuration key naming the setting that holds the work manager JNDI name.
	 * If the key is not set, the default is 'publish.workManager'.
	 */
	private static final String SCHEDULER_WORKMANAGER_KEY = PersConfig.getString("publish.workmanager.key", "publish.workManager");

	/**
	 * Constant defining the JNDI lookup of the thread factory, default is 'wm/wpsdmpublish'.
	 */
	private static final String WORK_MANAGER_REFERENCE_JNDI = PersConfig.getString(SCHEDULER_WORKMANAGER_KEY, "wm/wpsdmpublish");

	/**
	 * Formats the smart delete cutoff as a literal for XPath comparison. The pattern has a literal
	 * 'Z', so the GMT time zone set below is required for the text to match the suffix.
	 * SimpleDateFormat is not thread safe, so this shared instance is used under its own lock.
	 */
	private static final DateFormat XPATH_DATE_FORMATTER = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" );
	
	/**
	 * performSmartDelete queries these node types one at a time, but only when the target database
	 * type is DB2OS400 or DB2ZOS; other databases use a single wildcard query, so changing this
	 * list affects only those two.
	 */
	private static final String [] PUBLISHABLE_TYPES = new String [] {
		"ibmpersonalization:dynamicAttribute",
		"ibmpersonalization:rule",
		"ibmpersonalization:ruleSpotMapping",
		"ibmpersonalization:campaign",
		"ibmpersonalization:resourceCollection",
		"ibmpersonalization:contentSpot",
		"ibmpersonalization:ruleEvent",
		"ibmpersonalization:previewProfile",
		"ibmpersonalization:applicationObject",
		"ibmpersonalization:publishTarget"
	};
	
	static {
		XPATH_DATE_FORMATTER.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
	}

	/**
	 * Source-side task statuses keyed by task ID. startPublishTask adds entries, and removeTask
	 * drops them only once a task is neither running nor waiting to start.
	 */
	private static Map s_tasks = null;
	/**
	 * Target-side statuses keyed by task ID: PublishRequestStatusImpl entries come from
	 * acceptPublishRequest and DeleteRequestStatusImpl entries from performDeleteTask. Entries
	 * stay in the map after commit, rollback or failure, and both of those methods refuse a task
	 * ID that is already present.
	 */
	private static Map s_requests = null;
	/**
	 * Null when the work manager lookup failed during class initialization; startPublishTask then
	 * throws a misconfiguration error on every call.
	 */
	private static ThreadFactory s_threadFactory = null;
	static {
		// Hashtable synchronizes single calls, but the methods below still lock the map itself for
		// check-then-act sequences such as containsKey followed by get or put.
		s_tasks = new Hashtable();
		s_requests = new Hashtable();
		try {
			s_threadFactory = new ThreadFactory(WORK_MANAGER_REFERENCE_JNDI);
		} catch (ThreadAdapterException e) {
			// Class loading still succeeds, so status queries and target-side requests keep
			// working; only starting source tasks depends on the factory.
			log.error(PublishManagerImpl.class.getName(), "<static init>", "No thread manager", e);
			s_threadFactory = null;
		}

	}

	// interface methods

	/**
	 * Removes a task from the internal collection if it matches an incoming reference.
	 * @param taskId the ID of the task to remove
	 */
	@Override
	public void removeTask (String taskId) {
		if ( log.isEntryExitEnabled() ) {
			log.entering ( PublishManagerImpl.class.getName(), "cancelTask",
				new Object [] { taskId } );
		}

		// Locking the map keeps the state check and the removal atomic with respect to
		// startPublishTask, which scans and inserts under the same lock.
		synchronized ( s_tasks ) {
			try {
				if ( null != taskId ) {
					if ( s_tasks.containsKey (taskId) ) {
						IPublishTaskStatus tsk = (IPublishTaskStatus)s_tasks.get ( taskId );
						// A running or not-yet-started task is left in place, so its status stays
						// reachable through getStatusOfPublishTask; a null or unknown ID does
						// nothing.
						if((tsk.getStatus() == PublishTaskState.SOURCE_RUNNING) ||
								(tsk.getStatus() == PublishTaskState.SOURCE_NOT_STARTED)) { 
							// Do nothing
						} else {
							s_tasks.remove ( taskId );
						}
					}
				}
			} catch (RuntimeException e) {
				// A runtime failure, for example from a status implementation, is logged at debug
				// level and swallowed, so it is not passed to the caller.
				log.debug("removeTask", "unable to remove the task", e);
			}
		}

		if ( log.isEntryExitEnabled() ) {
			log.exiting ( PublishManagerImpl.class.getName(), "cancelTask" );
		}
	}

	/**
	 * Returns the status of all the publish tasks.
	 * @return the status of all publish tasks
	 */
	@Override
	public IPublishTaskStatus[] getStatusOfAllPublishTasks() {
		if ( log.isEntryExitEnabled() ) {
			log.entering ( PublishManagerImpl.class.getName(),
				"getStatusOfAllPublishTasks" );
		}

		IPublishTaskStatus [ ] tasks = null;
		synchronized ( s_tasks ) {
			// The values are copied into a new array while the lock is held, so later puts and
			// removes do not change the returned array; the status objects inside it are still
			// shared and keep changing. An empty map yields an empty array, not null.
			List list = new ArrayList ( s_tasks.size() );
			Iterator iter = s_tasks.values().iterator();
			while ( iter.hasNext() ) {
				list.add ( iter.next() );
			}
			tasks = (IPublishTaskStatus [ ])
				list.toArray ( new IPublishTaskStatus [ list.size() ] );
		}
		
		if ( log.isEntryExitEnabled() ) {
			log.exiting ( PublishManagerImpl.class.getName(),
				"getStatusOfAllPublishTasks", tasks );
		}
		
		return tasks;
	}
	
	/**
	 * Returns the status of a publish task. Can be used by the source to monitor the progress of the
	 * publish task. If the task status is 'source.terminated', then the source should retrieve the
	 * results of the publish task via 'getTaskResults()' and remove the task from the internal
	 * collection via 'removeTask()'.
	 * @param taskId the ID of the task to check
	 */
	@Override
	public IPublishTaskStatus getStatusOfPublishTask( String taskId ) {
		if ( log.isEntryExitEnabled() ) {
			log.entering ( PublishManagerImpl.class.getName(),
				"getStatusOfPublishTask", new Object [] { taskId } );
		}

		IPublishTaskStatus status = null;
		synchronized ( s_tasks ) {
			// A null ID returns null instead of reaching Hashtable.containsKey, which throws on a
			// null key.
			if ( null != taskId ) {
				if ( s_tasks.containsKey ( taskId ) ) {
					status = ( IPublishTaskStatus )s_tasks.get ( taskId );
				}
			}
		}

		if ( log.isEntryExitEnabled() ) {
			log.exiting ( PublishManagerImpl.class.getName(),
				"getStatusOfPublishTask", status );
		}

		return status;
	}

	/**
	 * Returns the status of a publish request.
	 * @return the status of a publish request
	 */
	@Override
	public IPublishRequestStatus getStatusOfPublishRequest ( String requestId ) {
		if ( log.isEntryExitEnabled() ) {
			log.entering ( PublishManagerImpl.class.getName(),
				"getStatusOfPublishRequest", new Object [] { requestId } );
		}

		IPublishRequestStatus status = null;
		synchronized ( s_requests ) {
			// Same null guard. A null result for an unknown ID is what acceptPublishRequest and
			// performDeleteTask read as the ID being free.
			if ( null != requestId ) {
				if ( s_requests.containsKey ( requestId ) ) {
					status = ( IPublishRequestStatus )s_requests.get ( requestId );
				}
			}
		}
		
		if ( log.isEntryExitEnabled() ) {
			log.exiting ( PublishManagerImpl.class.getName(),
				"getStatusOfPublishRequest", status );
		}
		
		return status;
	}
	
	/**
	 * Lists the workspace name of every tracked publish request, so expirePublishWorkspaces can
	 * tell which workspaces are still in use. Tracked delete requests have no workspace of their own.
	 */
	public ArrayList getCurrentWorkspaces() {
		ArrayList returnValue = new ArrayList();
		synchronized ( s_requests ) {
			for (Iterator it = s_requests.values().iterator(); it.hasNext();) {
				Object status = it.next();
				if (status instanceof IPublishRequestStatus) {
					returnValue.add(((IPublishRequestStatus) status).getWorkspaceName());
				}
			}
		}
		return returnValue;
	}

	/**
	 * Starts a publish task within this JVM. 
	 * @param taskInfo the info to locate the task 
	 * @param userInfo user credentials needed to connect to the target database
	 * @return the status of the new publish task
	 * @throws InvalidTaskException if the task is already running on this server
	 * @throws PublishCommandException if any unexpected problems occur
	 */
	@Override
	public IPublishTaskStatus startPublishTask (
		IPublishTaskInfo taskInfo,
		IUserInfo userInfo )
		throws InvalidTaskException, PublishCommandException {
		if ( log.isEntryExitEnabled() ) {
			log.entering ( PublishManagerImpl.class.getName(), "startPublishTask",
				new Object [] { taskInfo, userInfo } );
		}
		
		IModifiablePublishTaskStatus status = null;
		HttpPublishTask task = null;

		// This check runs before any status is created, so a missing work manager leaves s_tasks
		// unchanged.
		if(s_threadFactory == null) {
			log.error(PublishManagerImpl.class.getName(), "startPublishTask", "can't start publish task, no thread/async bean adapter", null);
			throw new PublishCommandException("publish.error.misconfiguration");
		}

		// need to update the status of the task even if a failure
		// to start the task has occurred
		synchronized ( s_tasks ) {
			// The ID is generated before the duplicate check; when that check throws, this status
			// is discarded without ever entering s_tasks.
			status = new MultithreadedPublishTaskStatus(TaskIdGenerator.generateTaskId(taskInfo), taskInfo, userInfo);
		
			Collection tasks = s_tasks.values();
			for ( Iterator iter = tasks.iterator();
					iter.hasNext(); ) {
				IModifiablePublishTaskStatus element = ( IModifiablePublishTaskStatus )iter.next();
				// Only a SOURCE_RUNNING task with equal task info counts as a duplicate; a
				// matching task that has not started yet or has already finished does not block a
				// new one.
				if ( (PublishTaskState.SOURCE_RUNNING == element.getStatus()) &&
					taskInfo.isEqual ( element.getTaskInfo() ) ) {
					throw new InvalidTaskException ( "publish.error.duplicateTask" );
				}
			}
			
			task = new HttpPublishTask ( status );
			// The status is stored before the thread starts, so it is visible even when the start
			// fails; in that case it is marked failed below and stays in the map for the caller to
			// inspect and remove.
			s_tasks.put ( status.getTaskId(), status );
			
			try {
				// HttpPublishTask was constructed with the same status object that is stored in
				// s_tasks.
				s_threadFactory.createThreadAdapter(task).start();
			} catch (ThreadAdapterException e) {
				log.error(PublishManagerImpl.class.getName(), "startPublishTask", "can't start publish task", e);
				// The failure time and message are recorded on the stored status before the
				// exception is thrown, so getStatusOfPublishTask reports why the start failed.
				status.taskFailed( 
						new Date (System.currentTimeMillis()),
						new PublishMessage ( "publish.error.unableToStart", null ) );
				throw new PublishCommandException("publish.error.unknown");
			}
		}
		
		if ( log.isEntryExitEnabled() ) {
			log.exiting ( PublishManagerImpl.class.getName(),
				"startPublishTask", status );
		}
		
		// Returns the live status object held in s_tasks, not a copy, so the caller can poll it
		// directly.
		return status;
	}

	/**
	 * Accept a publish request. This method should be executed before sending the data to
	 * the target server. It must enforce at least the following:
	 *  - only allows 1 request to be processed at a time per task ID. If a request with the same
	 *    task ID is currently being processed, reject the incoming request.
	 * 
	 * @param requestInfo the request to evaluate
	 * @param userInfo the user name/password of the target database
	 * @return true if the request was accepted, false if not
	 * @throws PublishCommandException if any unexpected problems occur
	 */
	@Override
	public boolean acceptPublishRequest ( IPublishRequestInfo requestInfo, IUserInfo userInfo )
		throws InvalidTaskException, PublishCommandException {
		if ( log.isEntryExitEnabled() ) {
			log.entering ( PublishManagerImpl.class.getName(),
				"acceptPublishRequest", new Object [] { requestInfo, userInfo } );
		}
		
		PublishRequestStatusImpl status = null;
		boolean accepted = false;

		synchronized ( s_requests ) {
			// The s_requests lock is taken here and again inside getStatusOfPublishRequest; Java
			// monitors are reentrant, and holding the lock from this lookup through the later put
			// stops two accepts for one task ID from both passing the check.
			if ( null == getStatusOfPublishRequest ( requestInfo.getTaskId() ) ) {
				status = new PublishRequestStatusImpl ( requestInfo.getTaskId(), requestInfo );
				status.setStatus ( PublishRequestState.TARGET_ACCEPTED );
				Calendar calTime = requestInfo.getPublishStartTime();
				// A missing publish start time becomes the epoch (new Date(0)) rather than null.
				status.setStartTime( calTime != null ? calTime.getTime() : new Date(0));
								
				try {
					PublishCmUtility publishUtil = PublishCmUtility.getPublishInstance ( requestInfo, userInfo );
					// This runs while s_requests is locked, so the list of tracked workspaces
					// cannot change between building it and expiring workspaces.
					publishUtil.expirePublishWorkspaces(requestInfo, getCurrentWorkspaces());
					if ( log.isDebugEnabled() ) {
						log.debug ( "acceptPublishRequest", "create publish workspace" );
					}
					publishUtil.createPublishWorkspace();
					if ( log.isDebugEnabled() ) {
						log.debug ( "acceptPublishRequest", "retrieve the publish workspace" );
					}
					// The workspace name is recorded on the status so that getCurrentWorkspaces
					// can report it to later accepts.
					status.setWorkspaceName(publishUtil.getPublishWorkspace().getName());
					accepted = true;
					// The request is registered only after its workspace exists. Any failure above
					// keeps the status out of s_requests, so the same task ID can be offered
					// again.
					s_requests.put ( requestInfo.getTaskId(), status );
				} catch (AccessDeniedException e) {
					log.error(PublishManagerImpl.class.getName(), "acceptPublishRequest", 
							"insufficient access rights to publish to this database", e);
					throw new PublishCommandException("publish.error.taskAcceptFailure", null, e);					
				} catch (RepositoryNotFoundException e) {
					log.debug("acceptPublishRequest", "repository does not exist", e);
					throw new PublishCommandException ( 
						"publish.error.noRepository_S",
						new String [ ] { requestInfo.getTargetRepository() },
						e);
				} catch (WorkspaceNotFoundException e) {
					log.debug("acceptPublishRequest", "workspace does not exist", e);
					throw new PublishCommandException ( 
							"publish.error.noWorkspace_S",
							new String [ ] { requestInfo.getTargetWorkspace() },
							e);
				} catch (Exception e) {
					log.error(PublishManagerImpl.class.getName(), "acceptPublishRequest", 
						"other throwable", e);
					throw new PublishCommandException("publish.error.taskAcceptFailure", null, e);									
				} finally {
					// The status is still TARGET_ACCEPTED here, so the private rollbackPublish
					// deletes any publish workspace that was created and marks the status
					// TARGET_FAILED before the wrapped exception leaves the method.
					if ( !accepted ) {
						if ( log.isDebugEnabled() ) {
							log.debug ( "acceptPublishRequest", "rolling back publish" );
						}
						rollbackPublish ( status, PublishRequestState.TARGET_FAILED, userInfo );
					}
				}
			} else {
				// A duplicate ID is not an error: the method returns false and the caller sees the
				// request as refused.
				log.debug ( "acceptPublishRequest", "A request with that ID is already running on this server" );		
			}
		}

		if ( log.isEntryExitEnabled() ) {
			log.exiting ( PublishManagerImpl.class.getName(),
				"acceptPublishRequest", new Boolean ( accepted ) );
		}

		// True only when a workspace was created and the request was registered.
		return accepted;
	}

	/**
	 * Processes a task data object. If the task does not exist on this server, then
	 * it will be aborted. The data given to the server for processing must include
	 * all system view XML, outside the path constraint of the given task if the
	 * external system needs it.
	 * @param data the data to send to the server for processing
	 * @param userInfo the user name/password needed to access the repository
	 * @return always null
	 */
	@Override
	public IPublishTaskResults processTaskData ( IPublishData data, IUserInfo userInfo )
	throws PublishCommandException {
		if ( log.isEntryExitEnabled() ) {
			log.entering ( PublishManagerImpl.class.getName(),
				"processTaskData", new Object [] { data, userInfo } );
		}
		IPublishTaskResults status = null;

		// The lookup uses the data's task ID, the same key acceptPublishRequest stored; data for
		// an unknown ID is logged and null is returned.
		IPublishRequestStatus requestStatus = getStatusOfPublishRequest(data.getTaskId());
		if (requestStatus != null) {
			// Locking the status object serializes processTaskData and commitPublish calls for one
			// request, while requests for other task IDs proceed in parallel.
			synchronized (requestStatus) {
				// Once a request is committed, failed or rolled back, further data for it is only
				// logged and dropped, so one failed chunk stops the rest of that publish.
				if (requestStatus.getStatus() == PublishRequestState.TARGET_ACCEPTED) {
					if (log.isDebugEnabled()) {
						log.debug ( "processTaskData", "writing data" );
					}
					boolean success = false;		

					try {
						// The utility is built from the request info stored at accept time, not
						// from this data object.
						PublishCmUtility publishUtil = PublishCmUtility.getPublishInstance(requestStatus.getRequestInfo(), userInfo);
						Workspace targetWs = publishUtil.getPublishWorkspace();

						XmlObjectFactory objFactory = new XmlObjectFactory();
						// The handler receives the request's publish start time, the same value
						// performSmartDelete later uses to compute its cutoff.
						CmImportContentHandler xmlHandler = new CmImportContentHandler(objFactory, requestStatus.getRequestInfo().getPublishStartTime()); 
						xmlHandler.setMergeProperties(requestStatus.getRequestInfo().getDeleteMode() == DeleteMode.DELETE_EXISTING);
						// Children are preserved in every mode except DELETE_ALL and SMART_DELETE,
						// the two modes for which performSmartDelete then removes older nodes.
						xmlHandler.setPreserveChildren(requestStatus.getRequestInfo().getDeleteMode() != DeleteMode.DELETE_ALL 
							&& requestStatus.getRequestInfo().getDeleteMode() != DeleteMode.SMART_DELETE);
						xmlHandler.parse(data.getInputStream(), data.getTargetPath(), data.getTargetConstrainedPath(), 
							targetWs);
						// Older nodes are removed only after the new data has been parsed into the
						// workspace, and the workspace is saved once after both steps.
						performSmartDelete(targetWs, publishUtil, requestStatus.getRequestInfo(), data.getTargetConstrainedPath());
						targetWs.save();
						success = true;
					} catch (RepositoryNotFoundException e) {
						log.debug("processTaskData", "repository does not exist", e);
						throw new PublishCommandException ( 
							"publish.error.noRepository_S",
							new String [ ] { requestStatus.getRequestInfo().getTargetRepository() },
							e);
					} catch (WorkspaceNotFoundException e) {
						log.debug("processTaskData", "workspace does not exist", e);
						throw new PublishCommandException ( 
							"publish.error.noWorkspace_S",
							new String [ ] { requestStatus.getRequestInfo().getTargetWorkspace() },
							e);
					} catch (ParserConfigurationException e) {
						log.error( PublishManagerImpl.class.getName(),
							"processTaskData", "cannot import the sys view data", e );
						throw new PublishCommandException("publish.error.unableToImport", null, e);
					} catch (IOException e) {
						log.error( PublishManagerImpl.class.getName(),
							"processTaskData", "cannot import the sys view data", e );
						// An IOException reading the transfer stream maps to communicationError;
						// parser, SAX, repository and runtime failures map to unableToImport.
						throw new PublishCommandException("publish.error.communicationError", null, e);
					} catch (SAXException e) {
						log.error( PublishManagerImpl.class.getName(),
							"processTaskData", "cannot import the sys view data", e );
						throw new PublishCommandException("publish.error.unableToImport", null, e);
					} catch (RepositoryException e) {
						log.error( PublishManagerImpl.class.getName(), 
							"processTaskData", "cannot import the sys view data", e );
						throw new PublishCommandException("publish.error.unableToImport", null, e);
					} catch (RuntimeException e) {
						log.error( PublishManagerImpl.class.getName(), 
							"processTaskData", "unable to import", e );
						throw new PublishCommandException("publish.error.unableToImport", null, e);
					} finally {
						// After any failure the status is still TARGET_ACCEPTED, so rollback
						// deletes the publish workspace and marks the request TARGET_FAILED, which
						// turns later processTaskData and commitPublish calls for it into no-ops.
						if (!success) {
							if (log.isDebugEnabled()) {
								log.debug("commitPublish", "rolling back publish due to failure");
							}
							rollbackPublish(requestStatus, PublishRequestState.TARGET_FAILED, userInfo);
						}
					}
				} else {
					log.debug("processTaskData", "The task was in an unexpected state");
				}
			}
		} else {
			log.debug("processTaskData", "Task not found on this server");
		}
		
		if (log.isEntryExitEnabled()) {
			log.exiting(PublishManagerImpl.class.getName(), "performPublish", null);
		}

		// status is never assigned, so this returns null on every path.
		return status;
	}

	/**
	 * Commits an accepted request by confirming its publish workspace can still be reached, then
	 * marking it TARGET_COMMITTED with a finish time. Unknown IDs and requests in any other state
	 * are only logged, and null is returned in every case.
	 */
	@Override
	public IPublishTaskResults commitPublish (String requestId, IUserInfo userInfo )
	  throws PublishCommandException {
		if ( log.isEntryExitEnabled() ) {
			log.entering (PublishManagerImpl.class.getName(), "commitPublish",
				new Object [] { requestId, userInfo } );
		}
		
		IPublishRequestStatus requestStatus = getStatusOfPublishRequest(requestId);
		if (requestStatus != null) {
			synchronized (requestStatus) {
				if (requestStatus.getStatus() == PublishRequestState.TARGET_ACCEPTED) {
					boolean success = false;
					PublishCmUtility publishUtil = null;
					//It was already checked that we are in the state to commit this publishing job
					try {
						publishUtil = PublishCmUtility.getPublishInstance(requestStatus.getRequestInfo(), userInfo);
						// The return value is unused; the call checks that the workspace is
						// reachable, and a RepositoryException here sends the request to rollback
						// instead of to committed.
						publishUtil.getPublishWorkspace();
						((PublishRequestStatusImpl) requestStatus).setStatus(PublishRequestState.TARGET_COMMITTED);
						((PublishRequestStatusImpl) requestStatus).setFinishTime(new Date(System.currentTimeMillis()));
						success = true;
					} catch (RepositoryException e) {
						log.error( PublishManagerImpl.class.getName(),
							"commitPublish", "problem when finalizing workspace", e );
						throw new PublishCommandException("publish.error.unableToImport");
					} catch (RuntimeException e) {
						log.error( PublishManagerImpl.class.getName(),
							"commitPublish", "unknown error", e );
						throw new PublishCommandException("publish.error.unknown");
					} finally {
						if (!success) {
							if (log.isDebugEnabled()) {
								log.debug("commitPublish", "rolling back publish due to failure");
							}
							rollbackPublish(requestStatus, PublishRequestState.TARGET_FAILED, userInfo);
						} else {
							try {
								// Cleanup happens only after success. A failure to delete the
								// workspace is logged, and the request stays TARGET_COMMITTED.
								if (PublishCmUtility.CLEANUP_DYNAMIC_WORKSPACE) {
									if (publishUtil != null) {
										publishUtil.deletePublishWorkspace();
									}
								} else {
									if (log.isDebugEnabled()) {
										log.debug("commitPublish", "leave dynamic workspace on server", publishUtil.getPublishWorkspace().getName());
									}
								}
							} catch (RepositoryException e) {
								log.error( PublishManagerImpl.class.getName(),
									"commitPublish", "can't delete publish workspace", e );
							}
						}
					}
				} else {
					log.debug("commitPublish", "The task was in an unexpected state");
				}
			}
		} else {
			log.debug("commitPublish", "Task not found on this server");
		}

		if (log.isEntryExitEnabled()) {
			log.exiting(PublishManagerImpl.class.getName(), "commitPublish", null);
		}
		
		return null;
	}

	/**
	 * Looks up the request and delegates with TARGET_ROLLEDBACK as the final state; an unknown ID
	 * is only logged, and null is returned either way.
	 */
	@Override
	public IPublishTaskResults rollbackPublish (String requestId, IUserInfo userInfo) {
		if ( log.isEntryExitEnabled() ) {
			log.entering (PublishManagerImpl.class.getName(), "rollbackPublish",
				new Object [] {requestId, userInfo} );
		}
		
		IPublishRequestStatus requestStatus = getStatusOfPublishRequest(requestId);
		if (requestStatus != null) {
			rollbackPublish(requestStatus, 
				PublishRequestState.TARGET_ROLLEDBACK, userInfo);
		} else {
			log.debug("rollbackPublish", "the specified task does not exist");
		}

		if (log.isEntryExitEnabled()) {
			log.exiting(PublishManagerImpl.class.getName(), "rollbackPublish", null);
		}
		return null;
	}

	/**
	 * Performs an smart delete on a target system.
	 * @param targetWs the target workspace to delete the nodes from
	 * @param constrainedPath the path constraint
	 */
	private void performSmartDelete(Workspace targetWs, PublishCmUtility deleteUtil, IPublishRequestInfo requestInfo, String constrainedPath)
			throws RepositoryException {
		
		if ( log.isEntryExitEnabled() ) {
			log.entering (PublishManagerImpl.class.getName(), "performSmartDelete",
				new Object [] {deleteUtil, requestInfo, constrainedPath});
		}
		
		// processTaskData's RuntimeException handler turns this IllegalArgumentException into an
		// unableToImport error followed by a rollback.
		if (targetWs == null) {
			throw new IllegalArgumentException ( "Invalid workspace argument" );
		}
		
		// Only SMART_DELETE and DELETE_ALL delete anything; for other modes the method just logs
		// entry and exit.
		if ((DeleteMode.SMART_DELETE == requestInfo.getDeleteMode()) ||
			(DeleteMode.DELETE_ALL == requestInfo.getDeleteMode())) {
			if (log.isDebugEnabled()) {
				log.debug("performSmartDelete", "publish start time", requestInfo.getPublishStartTime());
			}

			//Compute the cutoff time, one second before the publish start time
			Date cutoffTime = (Date) requestInfo.getPublishStartTime().getTime().clone();
			// Example: a start time of 10:15:30.500 GMT gives a cutoff of 10:15:29.500, formatted
			// by the pattern as a string ending in T10:15:29.500Z. Working on a clone leaves the
			// Date taken from the request's Calendar unchanged.
			cutoffTime.setTime(cutoffTime.getTime() - 1000);
			String constraint;
			synchronized (XPATH_DATE_FORMATTER) {
				constraint = XPATH_DATE_FORMATTER.format(cutoffTime);
			}
			try {
				//XML-encode the constrained path for use in the XPath query
				String distinguishedPath = PathUtil.xmlEncodePath(PathUtil.getAbsPath(constrainedPath));

				//Now construct the xpath to select the item to be deleted
				String xpath = null;
				String extraPropertyQuery="";
				// DELETE_ALL widens the predicate to nodes with no publish date at all;
				// SMART_DELETE selects only dated nodes older than the cutoff.
				boolean isDeleteAll = (DeleteMode.DELETE_ALL == requestInfo.getDeleteMode());
				if (isDeleteAll) {
					extraPropertyQuery = " or (isnull(@ibmpersonalization:publishedOnDate))";
				}
				String [] queryNodeTypes = null;
				// On DB2OS400 and DB2ZOS the query runs once for each of the ten PUBLISHABLE_TYPES
				// entries; every other database runs a single query over all node types with the *
				// wildcard.
				if ((PublishCmUtility.DatabaseType.DB2OS400 == deleteUtil.getDatabaseType()) ||
					(PublishCmUtility.DatabaseType.DB2ZOS == deleteUtil.getDatabaseType())) {
					queryNodeTypes = PUBLISHABLE_TYPES;
				} else {
					queryNodeTypes = new String [] {"*"};
				}
				for (int i = 0; i < queryNodeTypes.length; ++i) {
					//Get nodes older than publish start time
					xpath = "// element(*,"+queryNodeTypes[i]+") ";
					// Trace: with distinguishedPath P and type *, the query becomes P//
					// element(*,*) [(@ibmpersonalization:publishedOnDate < 'cutoff')], with the
					// isnull clause added inside the brackets for DELETE_ALL. When P is exactly
					// "/", the prefix is dropped and the query covers the whole workspace.
					if (!"/".equals(distinguishedPath)) {
						xpath = distinguishedPath + xpath;
					}

					xpath += "[(@ibmpersonalization:publishedOnDate < '" + constraint + "')" + extraPropertyQuery + "]";

					if (log.isDebugEnabled()) {
						log.debug("performSmartDelete", "performing query", xpath);
					}				

					Query query = targetWs.getQueryManager().createQuery(xpath, 1);				
					Node rootNode = targetWs.getRootNode();
					// Matches are collected into a list first and removed afterwards, so no node
					// is deleted while the query result is still being iterated.
					List pathList = new ArrayList();

					QueryResultIterator resultIterator = query.execute();
					while (resultIterator.hasNext())
					{
						try {
							QueryResult queryResult = (QueryResult)resultIterator.nextQueryResult();
							Node result = queryResult.getNode();
							
							// The date is compared again in Java against the same cutoff, so only
							// nodes dated strictly before it are collected, whatever the query
							// engine returned.
							if (result.getProperty("ibmpersonalization:publishedOnDate").getDate().getTime().before(cutoffTime)) {
								pathList.add(result);								
							}
						} catch (RuntimeException | PathNotFoundException e) {
							// A hit without a publish date (DELETE_ALL selects those too) is skipped.
							log.error(PublishManagerImpl.class.getName(), 
								"performSmartDelete", "cannot process nodes from this query result", e);
						}
					}					
					
					//Got all the nodes. Delete them now.
					try {
						// If the IBM node class cannot be loaded, the NoClassDefFoundError handler
						// removes the same list through the standard javax.jcr Node API.
						com.ibm.icm.jcr.Node ibmRootNode = 
							(com.ibm.icm.jcr.Node)rootNode;
						for (Iterator it = pathList.iterator(); it.hasNext();)
						{
							Node oldPath = (Node)it.next();
							String path = oldPath.getPath();
							// Paths starting with /.personalization are skipped by this branch
							// even when their publish date is old.
							if (!path.startsWith("/.personalization")) {
								if (log.isDebugEnabled()) {
									log.debug("performSmartDelete", "delete path", path);
								}
							  try
							  {
							    // Each removal failure is logged at debug level and the loop moves
							    // on. A node already removed with an ancestor earlier in the list
							    // shows up here as PathNotFoundException or ItemNotFoundException.
							    ibmRootNode.remove(path);
							  } catch (PathNotFoundException e) {
							    //ignore
									log.debug("performSmartDelete", "already removed this path");
							  } catch (ItemNotFoundException e)	{
									//ignore
									log.debug("performSmartDelete", "already removed this path");
							  } catch (AccessDeniedException e) {
									log.debug("performSmartDelete", "insufficient permission to remove this path");
							  } catch (RepositoryException e) {
									//Other repository errors
									log.debug("performSmartDelete", "attempt to remove a path failed", e);
							  } catch (RuntimeException e) {
									log.debug("performSmartDelete", "attempt to remove a path failed", e);
							  }
							}
						}
					} catch (NoClassDefFoundError e) {
						//We are not running against a CM JCR
						if (log.isDebugEnabled()) {
							log.debug("performSmartDelete", "not running on a CM jcr");
						}
						for (Iterator it = pathList.iterator(); it.hasNext();)
						  {
							  String path = ((Node)it.next()).getPath();
					      if (log.isDebugEnabled()) {
					    		log.debug("performSmartDelete", "delete path", path);
					      }
					      try
					      {
					        // As in the IBM branch, every removal error is logged and the loop
					        // continues with the next path.
					        rootNode.remove(path);
					      } catch (PathNotFoundException e1) {
					        //ignore
								log.debug("performSmartDelete", "already removed this path");
					      } catch (ItemNotFoundException e2)	{
								//ignore
								log.debug("performSmartDelete", "already removed this path");
					      } catch (AccessDeniedException e1) {
								log.debug("performSmartDelete", "insufficient permission to remove this path");
					      } catch (RepositoryException e1) {
								//Other repository errors
								log.debug("performSmartDelete", "attempt to remove a path failed", e1);
					      } catch (RuntimeException e1) {
								//ignore
								log.debug("performSmartDelete", "attempt to remove a path failed", e1);
					      }
						}
					}
				}
			} catch (UnsupportedQueryLanguageException e) {
				// An unsupported query language is logged and swallowed, so processTaskData still
				// goes on to save the workspace.
				log.error(PublishManagerImpl.class.getName(), 
						"performSmartDelete", "unsupported query language", e);				
			}							
		}

		if ( log.isEntryExitEnabled() ) {
			log.exiting (PublishManagerImpl.class.getName(), "performSmartDelete");
		}
	}
	
	/**
	 * Deletes the request's publish workspace, then sets the given final state and a finish time,
	 * but only from TARGET_ACCEPTED or TARGET_FAILED; other states are left unchanged. A failed
	 * workspace deletion is logged and the state still changes. The accept, data and commit paths
	 * pass TARGET_FAILED, and the public rollback passes TARGET_ROLLEDBACK. Always returns null.
	 */
	private IPublishTaskResults rollbackPublish (
			IPublishRequestStatus requestStatus,
			PublishRequestState rolledback,
			IUserInfo userInfo) {
		if ( log.isEntryExitEnabled() ) {
			log.entering (PublishManagerImpl.class.getName(), "rollbackPublish",
				new Object [] {requestStatus, rolledback} );
		}

		if (requestStatus != null) {
			// TARGET_FAILED is allowed here too, so the public method can still move an
			// already-failed request to TARGET_ROLLEDBACK, retrying the workspace deletion.
			if (	(requestStatus.getStatus() == PublishRequestState.TARGET_ACCEPTED) ||
						(requestStatus.getStatus() == PublishRequestState.TARGET_FAILED)) {
				try {
					PublishCmUtility utility = PublishCmUtility.getPublishInstance(requestStatus.getRequestInfo(), userInfo);
					utility.deletePublishWorkspace();
				} catch (RepositoryException e) {
					log.error( PublishManagerImpl.class.getName(),
						"rollbackPublish", "failed to successfully delete the task workspace", e );
				}
				
				((PublishRequestStatusImpl) requestStatus).setStatus(rolledback);
				((PublishRequestStatusImpl) requestStatus).setFinishTime(new Date(System.currentTimeMillis()));
			} else {
				log.debug("rollbackPublish", "The task was in an unexpected state");
			}
		} else {
			log.debug("rollbackPublish", "Task not found on this server");
		}

		if (log.isEntryExitEnabled()) {
			log.exiting(PublishManagerImpl.class.getName(), "rollbackPublish", null);
		}
		return null;
	}
	
	/**
	 * Removes the single node named by the request's target path in one call, registering a
	 * DeleteRequestStatusImpl under the task ID first. Returns true when the node was removed and
	 * saved and false when the ID is already tracked; on failure it marks the status TARGET_FAILED
	 * and throws PublishCommandException.
	 */
	@Override
	public boolean performDeleteTask (
			IDeleteRequestInfo deleteInfo,
			IUserInfo userInfo
	) throws InvalidTaskException, PublishCommandException {
		if ( log.isEntryExitEnabled() ) {
			log.entering ( PublishManagerImpl.class.getName(),
				"performDeleteTask", new Object [] { deleteInfo, userInfo } );
		}
	
		DeleteRequestStatusImpl deleteStatus = null;
		boolean deleted = false;
		Workspace targetWs = null;
		
		synchronized ( s_requests ) {
			// Delete requests share the ID space with publish requests, so a task ID already
			// accepted for publishing, or used by an earlier delete, is refused here with false.
			if ( null == getStatusOfPublishRequest ( deleteInfo.getTaskId() ) ) {
				deleteStatus = new DeleteRequestStatusImpl ( deleteInfo.getTaskId(), deleteInfo );
				deleteStatus.setStatus ( PublishRequestState.TARGET_ACCEPTED );
				Calendar calTime = deleteInfo.getDeleteStartTime();
				deleteStatus.setStartTime( calTime != null ? calTime.getTime() : new Date(0));
			PublishCmUtility deleteUtil = null;
			  // Unlike acceptPublishRequest, the status is stored before any work, so even a
			  // failed delete keeps its task ID in s_requests, with state TARGET_FAILED.
			  s_requests.put ( deleteInfo.getTaskId(), deleteStatus );
			  
				try   {
				    deleteUtil = PublishCmUtility.getPublishInstance(deleteInfo, userInfo);
				    if ( log.isDebugEnabled() ) {
							log.debug ( "performDeleteTask", "retrieve the publish workspace" );
						}
				    targetWs = deleteUtil.getPublishWorkspace();					
				    
						if (log.isDebugEnabled()) {
							log.debug("performDeleteTask", "deleting all nodes under in the repository TargetPath="+deleteInfo.getTargetPath());
						}				
						String path =deleteInfo.getTargetPath();    
						String containerName = PathUtil.trimName(path);
						if (log.isDebugEnabled()) {
							log.debug("performDeleteTask","remove", "containerName= " + containerName);
						}				
						String nodeName = PathUtil.trimPath(path);
						if (log.isDebugEnabled()) {
							log.debug("performDeleteTask","remove", "nodeName= " + nodeName);
						}				
				    // The two PathUtil results are used as the parent node to look up and as the
				    // child name removed from it. A PathNotFoundException from the lookup or the
				    // removal is reported with the noTargetPath message.
				    String absPath = PathUtil.getAbsPath(containerName);
				    Node targetNode = targetWs.getNodeByAbsPath(absPath);
						if (log.isDebugEnabled()) {
							log.debug("performDeleteTask","remove",new String [] {containerName, nodeName});
						}				
						if (log.isDebugEnabled()) {
				    	log.debug("performDeleteTask","remove", new String [] {" beforeRemovedNode "});
				    }
						
						// On a CM JCR the IBM remove overload is used; otherwise the standard
						// remove is followed by a save on the parent node and then on the
						// workspace.
						if (targetNode  instanceof com.ibm.icm.jcr.Node)  {
							((com.ibm.icm.jcr.Node)targetNode).remove(nodeName,true,false);
						} else {
							if (log.isDebugEnabled()) {
								log.debug("performSmartDelete", "not running on a CM jcr");
							}
							targetNode.remove(nodeName);
							targetNode.save();
						}
						targetWs.save();
						deleted= true;
						if (log.isDebugEnabled()) {
				    	log.debug("performDeleteTask","remove",new String [] {" afterRemovedNode "+nodeName});
				    }
				} catch (AccessDeniedException e) {
					log.error(PublishManagerImpl.class.getName(), "performDeleteTask", 
							"insufficient access rights to publish to this database", e);
					
					throw new PublishCommandException("publish.error.taskAcceptFailure", null, e);					
				} catch (RepositoryNotFoundException e) {
					log.debug("performDeleteTask", "repository does not exist", e);
					throw new PublishCommandException ( 
						"publish.error.noRepository_S",
						new String [ ] { deleteInfo.getTargetRepository() },
						e);
				} catch (WorkspaceNotFoundException e) {
					log.debug("performDeleteTask", "workspace does not exist", e);
					throw new PublishCommandException ( 
							"publish.error.noWorkspace_S",
							new String [ ] { deleteInfo.getTargetWorkspace() },
							e);
				} catch (PathNotFoundException e) {
					log.debug("performDeleteTask", "Target Path does not exist", e);
					throw new PublishCommandException ( 
							"publish.error.noTargetPath_S",
							new String [ ] { deleteInfo.getTargetPath() },
							e);	
				} catch (Exception e) {
					// Any other exception, including other repository and runtime errors, is
					// wrapped as taskAcceptFailure.
					log.error(PublishManagerImpl.class.getName(), "performDeleteTask", 
						"other throwable", e);
					throw new PublishCommandException("publish.error.taskAcceptFailure", null, e);									
				} finally {
					// Every catch rethrows, so on failure the status ends as TARGET_FAILED and the
					// commit step below is never reached.
					if ( !deleted ) {
						if ( log.isDebugEnabled() ) {
							log.debug ( "performDeleteTask", "delete fails" );
						}
						deleteStatus.setStatus ( PublishRequestState.TARGET_FAILED );
					}
				}
				// Reached only after a successful removal and save, since each catch above
				// rethrows.
				deleteStatus.setStatus ( PublishRequestState.TARGET_COMMITTED );
			} else {
				log.debug ( "performDeleteTask", "A request with that ID is already running on this server" );		
			}
		}
	
		if ( log.isEntryExitEnabled() ) {
			log.exiting ( PublishManagerImpl.class.getName(),
				"performDeleteTask", new Boolean ( deleted ) );
		}
	
		return deleted;
	}


}
