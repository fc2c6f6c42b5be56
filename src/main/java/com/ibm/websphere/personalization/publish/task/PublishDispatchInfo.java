package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.PublishCmUtility;
import com.ibm.websphere.personalization.publish.request.PublishRequestInfoImpl;
import com.ibm.websphere.personalization.util.PathUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

/**
 * <p>
 * PublishDispatchInfo is a helper class responsible for locating information
 * about the repository that will receive a publish operation.
 * </p>
 * 
 * This class is not thread-safe. A new instance is expected to be instantiated
 * to manage the target of each publish operation.
 * 
 */
public class PublishDispatchInfo
{
	static private final String COPYRIGHT =
		"Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, "+
		"(C) Copyright Example Vendor Corp. 2001, 2004 - All Rights reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "+
		"ADP Schedule Contract with Example Vendor Corp.";

    /**
     * Instances are not thread-safe, so each publish operation should use its own instance.
     */
    private static final Logger log = LogFactory.getLog(PublishDispatchInfo.class);

	private URL _targetUrl = null;
	private String _targetWorkspace = null;
	/**
	 * The default is NO_DELETE, so deletions happen only when the target definition turns smart
	 * delete on.
	 */
	private DeleteMode _deleteMode = DeleteMode.NO_DELETE;

	/**
	 * Creates a new instance with the information that represents a given
	 * publish task.
	 * 
	 * @param info the information that represents the task to publish
     * @param user information about the user making this task
     * @exception InvalidTaskException if a target repository cannot be located for
     * 			this task
	 */
	public PublishDispatchInfo(IPublishTaskInfo info, IUserInfo user)
        throws InvalidTaskException
	{
        if (log.isEntryExitEnabled())
        {
            log.entering(PublishDispatchInfo.class.getName(), "PublishDispatchInfo", new Object[] {info, user});
        }
		// The publish target definition is read from the publish workspace using the caller's
		// credentials.
		PublishCmUtility cmUtility = PublishCmUtility.getPublishInstance(info, user);
		try
		{
			Node targetDefinition = cmUtility.getPublishWorkspace().getNodeByAbsPath(PathUtil.getAbsPath(info.getPublishTargetPath()));
			// A node of any other type is rejected here, so its properties are never read.
			if (targetDefinition.isNodeType("ibmpersonalization:publishTarget"))
			{
                _targetUrl = new URL(targetDefinition.getProperty("ibmpersonalization:targetUrl").getString());
                _targetWorkspace = targetDefinition.getProperty("ibmpersonalization:targetWorkspace").getString();
				// If any of the three properties is missing, getProperty throws a
				// RepositoryException, which is reported below as "cannot find publish target".
				_deleteMode = targetDefinition.getProperty("ibmpersonalization:smartDelete").getBoolean() ? DeleteMode.SMART_DELETE : DeleteMode.NO_DELETE;
			}
			else
			{
                throw new InvalidTaskException("publish.error.cannotFindPublishTarget", new String[] {info.getPublishTargetPath() });
			}
		}
        catch (MalformedURLException e)
        {
            log.debug("PublishDispatchInfo", "Unable to find the publish target", e);
            // An unparsable targetUrl is reported using the source repository as the message
            // argument, not the target path.
            throw new InvalidTaskException("publish.error.noRepository_S", new String[] { info.getSourceRepository() }, e);
        }
		catch (RepositoryException e)
		{
            log.debug("PublishDispatchInfo", "Unable to find the publish target", e);
			throw new InvalidTaskException("publish.error.cannotFindPublishTarget", new String[] {info.getPublishTargetPath() }, e);
		}
        catch (RuntimeException e)
        {
            // Only this path logs at error level, because an unexpected failure here is a bug
            // rather than bad input.
            log.error(PublishDispatchInfo.class.getName(), "PublishDispatchInfo", "unexpected exception", e);
            throw new InvalidTaskException("publish.error.cannotFindPublishTarget", new String[] {info.getPublishTargetPath() }, e);
        }
        if (log.isEntryExitEnabled())
        {
            log.exiting(PublishDispatchInfo.class.getName(), "PublishDispatchInfo", this);
        }
	}

	/**
	 * Return the URL to use when contacting the target repository.
	 */
	public URL getTargetUrl()
	{
		return _targetUrl;
	}

	/**
	 * Returns an instance of {@link PublishRequestInfoImpl} with the information for this publish request.
	 * 
	 * @param taskId the taskId of the publish operation.
	 * @param ownerId the identifier of the user that owns the publish operation
	 * @param date the start time of the publish operation
	 */
	public PublishRequestInfoImpl getPublishRequestInfo(String taskId, String ownerId, Calendar date)
	{
		PublishRequestInfoImpl info = new PublishRequestInfoImpl();
		// The returned object is new on every call, and taskId, date and ownerId come from the
		// caller rather than from stored state.
		info.setDeleteMode(_deleteMode);
		info.setTargetWorkspace(_targetWorkspace);
		info.setTaskId(taskId);
		info.setPublishStartTime(date);
		info.setOwnerId(ownerId);

		return info;
	}
	
	/* javadoc inherited */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[PublishDispatchInfo targetUrl=");
		sb.append(_targetUrl);
		sb.append(" targetWorkspace=");
		sb.append(_targetWorkspace);
		sb.append(" deleteMode=");
		sb.append(_deleteMode);
		sb.append("]");
		
		return sb.toString();
	}

}
