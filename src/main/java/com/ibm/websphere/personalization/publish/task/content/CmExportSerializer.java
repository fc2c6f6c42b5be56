/*
 * Exports a repository subtree to a stream as system view XML. Each export runs through a visitor
 * that sets publish date properties to the publish start time and, unless document libraries are
 * enabled in configuration, rejects every node that is not a folder, a personalization node or the
 * root. exportContent gives the visitor the start time, resolves the node to export and calls
 * exportSysView on the repository workspace. It then reverts the workspace so the date changes the
 * visitor made are not kept.
 */
package com.ibm.websphere.personalization.publish.task.content;

import com.ibm.icm.jcr.serialization.visitor.ItemVisitor;
import com.ibm.icm.jcr.serialization.visitor.VisitorException;
import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.util.PathUtil;
import com.ibm.websphere.personalization.utils.SysCmUtility;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.jcr.DateValue;
import javax.jcr.Node;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.Workspace;

/**
 * Serializes content from CM.
 */
public class CmExportSerializer {
    /**
     * Copyright Notice
     */
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) "
            + "Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government "
            + "Users Restricted Rights - Use, duplication or disclosure restricted "
            + "by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Logger
     */
    private static final Logger log = LogFactory.getLog(CmExportSerializer.class);

    /**
     * Destination for every export made by this serializer; the class writes to it but does not
     * close it.
     */
    private OutputStream os;
    /**
     * Created once in the constructor and reused by every exportContent call, so its start time
     * and selected path carry over from one export to the next.
     */
    private CmExportItemVisitor itemVisitor;

    /**
     * Handed to exportSysView, which calls visit for the items it exports; visit(Property) changes
     * values in the workspace session itself.
     */
    public class CmExportItemVisitor extends Object implements
            ItemVisitor {

        private static final String CONTENT_LIBRARY_CONTAINER_TYPE = "icm:contentRoot";

        private static final String CONTENT_LIBARY_TYPE = "icm:documentLibrary";

        private static final String PUBLISHED_ON_DATE = "ibmpzn:publishedOnDate";

        /**
         * Publish start as a GMT calendar; null until setPublishStart is called.
         */
        private Calendar _publishStart;

        // _publishDocumentLibraries defaults to false
        // (set from configuration in the CmExportSerializer constructor)
        private boolean _publishDocumentLibraries = false;

        private String _exportSelectedNodePath = null;

        /*
         * @see ItemVisitor#visit(Property)
         */
        public void visit(Property property) throws RepositoryException {
            // Only the property named by PUBLISHED_ON_DATE is changed, so the exported XML carries
            // the publish start time instead of the stored value; exportContent later reverts the
            // change.
            if ((property != null) && (PUBLISHED_ON_DATE.equals(property.getName()))) {
                DateValue dv = new DateValue(_publishStart);
                property.setValue(dv);
            }
        }

        /*
         * @see ItemVisitor#visit(Node)
         */
        public void visit(Node node) throws RepositoryException { 
            // Type names are matched by substring, so any type whose name contains "icm:folder" or
            // "ibmpersonalization" passes; throwing VisitorException is how this visitor rejects a
            // node.
            if (_publishDocumentLibraries==false) {
                // Skip everything except folders, personalization nodes and the root
                if (node.getNodeType().getName().indexOf("icm:folder") == -1
                        && node.getNodeType().getName().indexOf("ibmpersonalization") == -1
                        && node.getPath().equals("/") == false) {
                    throw new VisitorException();
                }
            }
        }
        
        public void setPublishStart(Calendar publishStart) {
            // Copies only the instant into a new GMT calendar, so later changes to the caller's
            // calendar do not alter the visitor's start time.
            long time = publishStart.getTimeInMillis();
            Calendar timeCopy = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            timeCopy.setTimeInMillis(time);
            this._publishStart = timeCopy;
        }

        public void setPublishDocumentLibraries(boolean publishDocumentLibraries) {
            this._publishDocumentLibraries = publishDocumentLibraries;
        }

        public void setExportSelectedNodePath(String exportSelectedNodePath) {
            this._exportSelectedNodePath = exportSelectedNodePath;
        }

	}

    private String _rootNodeUuid = null;

	/**
	 * Constructor.
	 * @param os OutputStream to use when writing out documents.
	 */
	public CmExportSerializer(OutputStream os) {
		this.os = os;
		this.itemVisitor = new CmExportItemVisitor();
		// Only the value "true", in any letter case, enables document libraries; a missing or
		// different value leaves them excluded.
		this.itemVisitor.setPublishDocumentLibraries(
		    "true".equalsIgnoreCase(PersConfig.getString("rulesEngine.publish.publishDocumentLibraries")));
	} 

	/**
	 * Call to perform export. Semantics are same as javax.jcr.Workspace.exportSysView.
	 * 
     * @param path Absolute path to node to export.
     * @param workspace Authorized workspace to perform export with.
     * @param startTime The start of publish time.
     * @param exportSelectedNodeOnly If true, the first segment of the path is exported.
     * @throws RepositoryException
	 */
	public void exportContent(String path, Workspace workspace, Calendar startTime, boolean exportSelectedNodeOnly)
	        throws RepositoryException {
		String methodName = "exportContent";

		if (log.isEntryExitEnabled()) {
		    log.entering(CmExportSerializer.class.getName(), methodName, new Object[] {path, 
		        (startTime != null ? startTime.getTime() : null), workspace, Boolean.valueOf(exportSelectedNodeOnly)});
		}

        // startTime must not be null; the entry log tolerates null, but this line dereferences it.
        long time = startTime.getTimeInMillis();
        Calendar timeCopy = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        timeCopy.setTimeInMillis(time);
        itemVisitor.setPublishStart(timeCopy);

        _rootNodeUuid = SysCmUtility.getRootNodeUuid(workspace);

        // The path is first turned into an absolute path so both branches below work from the same
        // form.
        String exportPath = PathUtil.getAbsPath(path);
        try {
            if (exportSelectedNodeOnly) {
                // In this branch only the node at the first segment is looked up and exported, and
                // the full path goes only to the visitor.
                String workspacePath = PathUtil.getFirstSegment(exportPath);
                itemVisitor.setExportSelectedNodePath(exportPath);
            
                if (log.isDebugEnabled()) {
                    log.debug(methodName, "export paths", new String[] {workspacePath, exportPath});
                }
                Node node = workspace.getNodeByAbsPath(workspacePath);
        
                ((com.ibm.icm.jcr.Workspace)workspace).exportSysView(node.getPath(), os, false, false, true, itemVisitor);
            } else {
                Node node = workspace.getNodeByAbsPath(exportPath);

                ((com.ibm.icm.jcr.Workspace)workspace).exportSysView(node.getPath(), os, false, false, true, itemVisitor);
            }
        } finally {
            // The dates the visitor set are dropped also when the export fails part way.
            workspace.revert();
        }

        // Reached only when the export succeeds; on failure the exception propagates after the
        // revert in the finally block.
        if (log.isEntryExitEnabled()) {
            log.exiting(CmExportSerializer.class.getName(), methodName);
        }
    }
}
