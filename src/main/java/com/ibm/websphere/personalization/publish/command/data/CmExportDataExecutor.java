/*
 * Streams repository content for each source path to the publish servlet, one request per path.
 * The inherited execute loop sets each source path as the current data object. buildURL then asks
 * getCurrentTargetPath and getCurrentTargetConstraintPath for the query parameters, and
 * writeRequest calls generateData to serialize that path's workspace content into the request
 * body. The target is always the root and the source path becomes the rendering constraint. So a
 * source of /content/news is sent as tgtPth=/ and tgtCsPth=/content/news, instead of the base
 * class's parent path /content.
 */
package com.ibm.websphere.personalization.publish.command.data;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.PublishCmUtility;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.task.IPublishTaskInfo;
import com.ibm.websphere.personalization.publish.task.IUserInfo;
import com.ibm.websphere.personalization.publish.task.content.CmExportSerializer;
import com.ibm.websphere.personalization.utils.RepositoryNotFoundException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Calendar;

import javax.jcr.RepositoryException;
import javax.jcr.Workspace;

/**
 * Executes commands to publish cm.
 */
public class CmExportDataExecutor extends AbstractPublishDataExecutor {
    private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
    + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users "
    + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
    + "Schedule Contract with IBM Corp.";
    
    private static final Logger log = LogFactory.getLog(CmExportDataExecutor.class);
    
    public CmExportDataExecutor(
        URL url, 
        PublishDataParameters params, 
        IPublishTaskInfo info, 
        IUserInfo user,
        Calendar pstTime) {
        super(url, params, info, user, pstTime);
    }
    
    protected void generateData(OutputStream out, Object dataObject)
        throws PublishCommandException, IOException {
        // export the data to the stream
        if (log.isEntryExitEnabled()) {
            log.entering(
                CmExportDataExecutor.class.getName(), 
                "generateData", 
                new Object[] { out, dataObject });
        }
        
        // A publish utility is looked up on every call from the task and user info, and its
        // workspace is the source that gets exported.
        PublishCmUtility utility = PublishCmUtility.getPublishInstance(getPublishTaskInfo(), getUserInfo());
        Workspace workspace;

        // pass the data object to the serializer
        assert (dataObject instanceof String) : "Data object is not a string";
                        
        try {

            // A missing repository surfaces as RepositoryNotFoundException and is reported with
            // the task's source repository name. Any other RepositoryException, from the lookup or
            // the export, becomes the generic unableToExport error. Either way the exception
            // leaves generateData, so the exit log below is written only on success.
            workspace = utility.getPublishWorkspace();
            CmExportSerializer serializer = new CmExportSerializer(out);
            
            // export the workspace content as of the publish start time
            serializer.exportContent((String)dataObject, workspace, getPublishStartTime(), true);
            
        } catch (RepositoryNotFoundException e) {
            log.debug("generateData", "repository does not exist", e);
            throw new PublishCommandException(
                "publish.error.noRepository_S", new String[]{getPublishTaskInfo().getSourceRepository()}, e);
        } catch (RepositoryException e) {
            log.debug("generateData", "cannot export the sys view", e);
            throw new PublishCommandException(
                "publish.error.unableToExport", null, e);
        }
        
        if (log.isEntryExitEnabled()) {
            log.exiting(
                CmExportDataExecutor.class.getName(), 
                "generateData");
        }
     }
    
    /**
     * Overrides the base parent-path default so that every request targets the root, whatever the
     * source path is.
     */
    protected String getCurrentTargetPath() {
        // target the root; the data object path is used as the constraint
        return "/";
    }
    
    /**
     * The raw source path is the constraint. When no source paths are configured, the base
     * getDataObjects supplies "/", so the root and the constraint coincide.
     */
    protected String getCurrentTargetConstraintPath() {
        // assume the current data object is the constraints path
        assert (getCurrentDataObject() instanceof String) : "Current data object is not a string";
        return (String)getCurrentDataObject();
    }
}
