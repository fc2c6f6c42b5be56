package com.ibm.websphere.personalization.publish.command.data;

import com.ibm.websphere.personalization.publish.task.IPublishData;
import com.ibm.websphere.personalization.servlet.command.AbstractCommandParameters;
import com.ibm.websphere.personalization.servlet.command.InvalidArgumentException;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * Parameters for this command
 */
public class PublishDataParameters extends AbstractCommandParameters
                                   implements IPublishData {
    private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
    + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users "
    + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
    + "Schedule Contract with IBM Corp.";
    
    // destination for the object
    private String _targetPath = null;
    
    // constrained destination for rendering
    private String _targetConstrainedPath = null;
    // task id
    private String _taskId = null;
    // stream
    private InputStream _input = null;
    
    /**
     * For use with build URL on the producer. 
     */
    public PublishDataParameters() {
        super();
    }
    
    /**
     * Target-side constructor. The request body stream is kept for later processing; the query
     * parameters are read here.
     */
    public PublishDataParameters(HttpServletRequest req)
        throws InvalidArgumentException, IOException {
        super(req);
        
        // process parameters specific to this subclass
        _targetPath = findTargetPath(req);
        _targetConstrainedPath = findTargetConstrainedPath(req);
        // if no constrained path, used the target path
        if (_targetConstrainedPath == null) {
            // An absent or blank constrained path falls back to the target path, which may itself
            // be null.
            _targetConstrainedPath = _targetPath;
        }
        
        _taskId = findTaskId(req);
        
        _input = req.getInputStream();
    }
    
    /**
     * Finds the target destination for the object.
     * 
     * @param req HttpServletRequest
     * @return The destination; the root if blank, null if not supplied
     */
    protected String findTargetPath(HttpServletRequest req)
        throws InvalidArgumentException {
        // Null when the parameter is absent, root when it is blank; for example "  " becomes "/".
        String path = req.getParameter("tgtPth");
        // if the parameter is blank, use the root
        if (path != null && path.trim().length() == 0) {
            path = "/";
        }
        
        return path;
    }
    
    /**
     * Finds a target destination for constraining rendering.
     * 
     * @param req HttpServletRequest
     * @return The destination; null if not supplied or blank
     */
    protected String findTargetConstrainedPath(HttpServletRequest req)
        throws InvalidArgumentException {
        String path = req.getParameter("tgtCsPth");
        
        // A blank value counts as absent, so the constructor falls back to the target path.
        if (path != null && path.trim().length() == 0) {
            path = null;
        }
        
        return path;
    }
    
    /**
     * Finds the id of the task.
     * 
     * @param req HttpServletRequest
     * @return The job id 
     * @throws InvalidArgumentException Id was not supplied or blank.
     */
    protected String findTaskId(HttpServletRequest req)
        throws InvalidArgumentException {
        String taskId = req.getParameter("taskId");
        // Whitespace-only ids are rejected as well as missing ones.
        if (taskId == null || taskId.trim().length() == 0) {
            throw new InvalidArgumentException("The task id is required to start a publish");
        }
        
        return taskId;
    }
    
    public String getTaskId() { return _taskId; }
    
    public String getTargetPath() { return _targetPath; }
    
    /**
     * The constrained path is one used to constraint the rendering in the 
     * target. It defaults to the value returned by getTargetPath().
     * 
     * @return The constrained path, used to constrain rendering.
     */
    public String getTargetConstrainedPath() { 
        // The fallback is also applied on read, so producer-side objects with no constrained path
        // send the target path in its place.
        if (_targetConstrainedPath != null) {
            return _targetConstrainedPath; 
        }
        return _targetPath;
    }
    
    public void setTargetConstrainedPath(String targetConstrainedPath) { 
        _targetConstrainedPath = targetConstrainedPath; 
    }
    
    public void setTargetPath(String targetPath) { 
        _targetPath = targetPath; 
    }
    
    public void setTaskId(String taskId) { _taskId = taskId; }
    
    /**
     * The parameter names must match those read by the find methods on the target side.
     */
    public void writeToRequest(HttpUrlConnectionWriter req) throws IOException {
        req.writeParameter("svCmd", "publishData");
        // include the parameters
        req.writeParameter("taskId", getTaskId());
        // set target and constrained path
        req.writeParameter("tgtPth", getTargetPath());
        req.writeParameter("tgtCsPth", getTargetConstrainedPath());
    }     
    
    /**
     * Same four parameters as the writer form above, encoded into a query string.
     */
    public void writeToRequest(StringBuffer requestData) throws IOException {
        UrlUtil.addParameter("svCmd", "publishData", requestData);
        
        // include the parameters
        UrlUtil.addParameter("taskId", getTaskId(), requestData);
        UrlUtil.addParameter("tgtPth", getTargetPath(), requestData);
        UrlUtil.addParameter("tgtCsPth", getTargetConstrainedPath(), requestData);
    }       
    
    /**
     * Returns the input stream for the serialized object. This is valid during post operations.
     * 
     * @return The stream. May be null for query operations.
     */
    public InputStream getInputStream() { return _input; }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[PublishDataParameters");
        sb.append(" targetPath="); sb.append(_targetPath);
        sb.append(" targetConstrainedPath="); sb.append(_targetConstrainedPath);
        sb.append(" taskId="); sb.append(_taskId);
        // Appends the stream object itself, not its content.
        sb.append(" _input="); sb.append(_input);
        sb.append("]");
        return sb.toString();
    }    
}
