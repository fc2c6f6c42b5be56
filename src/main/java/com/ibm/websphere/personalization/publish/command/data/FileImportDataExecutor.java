package com.ibm.websphere.personalization.publish.command.data;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.task.IPublishTaskInfo;
import com.ibm.websphere.personalization.publish.task.IUserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Calendar;

/**
 * An executor class that sends file content to the
 * publish servlet.
 */
public class FileImportDataExecutor extends AbstractPublishDataExecutor {
    private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
    + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users "
    + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
    + "Schedule Contract with IBM Corp.";
    
    private static final Logger log =
        LogFactory.getLog(FileImportDataExecutor.class);
    
    /**
     * Size of the copy buffer in bytes; it changes only how many reads are made, not what is sent.
     */
    private final static int BUFFER_SIZE = 8096;
    
    private File[] _files = null;

    /**
     * Creates an executor to upload files to the publish target.
     * 
     * @param url URL of the target
     * @param params Parameters controlling the transfer
     * @param info Task information
     * @param user IUserInfo
     * @param pstTime publish start time.
     * @param files Array of files to transfer
     */
    public FileImportDataExecutor(
        URL url, 
        PublishDataParameters params, 
        IPublishTaskInfo info, 
        IUserInfo user,
        Calendar pstTime,
        File[] files) {
        super(url, params, info, user, pstTime);
        // must have a list of files to transfer
        if (files == null) {
            // Only null is rejected here. An empty array passes, and execute then has no object to
            // send.
            throw new IllegalArgumentException("Must specify a non-zero length array of files");
        }
        
        _files = files;
    }
    
    /**
     * Every file goes to the same target path from the task info, whatever the file's own name.
     */
    protected String getCurrentTargetPath() {
        // just use the publish task info
        return getPublishTaskInfo().getPublishTargetPath();
    }
    
    /**
     * Each File in the array becomes one separate request.
     */
    protected Object[] getDataObjects() {
        // just return the list of files
        return _files;
    }
    
    /**
     * A missing file makes the FileInputStream constructor throw FileNotFoundException, an
     * IOException, before anything is written.
     */
    protected void generateData(OutputStream out, Object dataObject)
        throws PublishCommandException, IOException {
        if (log.isEntryExitEnabled()) {
            log.entering(
                FileImportDataExecutor.class.getName(), 
                "generateData", 
                new Object[] { out, dataObject });
        }
        
        assert (dataObject instanceof File) : "Data object is not a file";
        
        // stream file content to the output stream
        FileInputStream in = new FileInputStream((File)dataObject);
        try {
            // make a buffer
            byte[] buffer = new byte[BUFFER_SIZE];
            // while there's data
            int bytesRead = 0;
            // read returns -1 at end of file; a return of 0 also ends the loop.
            while ((bytesRead = in.read(buffer)) > 0) {
                // write the out the buffer
                out.write(buffer, 0, bytesRead);
            }
            
        } finally {
            // close the stream
            if (in != null) {
                // A close failure is only logged, so it neither replaces an exception from the
                // copy nor fails an upload that completed.
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                    log.debug("generateData", "can't close file", e);
                }
            }
        }
        
        if (log.isEntryExitEnabled()) {
            log.exiting(
                FileImportDataExecutor.class.getName(), 
                "generateData");
        }
     }
}
