package com.ibm.websphere.personalization.publish.command.data;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.command.AbstractCommandStatus;
import com.ibm.websphere.personalization.publish.command.AbstractPublishExecutor;
import com.ibm.websphere.personalization.publish.command.CommandResult;
import com.ibm.websphere.personalization.publish.command.PublishCommandException;
import com.ibm.websphere.personalization.publish.task.IPublishTaskInfo;
import com.ibm.websphere.personalization.publish.task.IUserInfo;
import com.ibm.websphere.personalization.servlet.util.HttpUrlConnectionWriter;
import com.ibm.websphere.personalization.servlet.util.UrlUtil;
import com.ibm.websphere.personalization.servlet.xml.XmlObjectFactory;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;

/**
 * An executor class that sends serialized data to the
 * publish servlet.
 * <p>
 * Subclasses need to implement generateData().
 */
abstract public class AbstractPublishDataExecutor extends AbstractPublishExecutor {
    /**
     * Kept as a constant so the notice is carried inside the compiled class.
     */
    private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
    + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users "
    + "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
    + "Schedule Contract with IBM Corp.";
    
    private static final Logger log =
        LogFactory.getLog(AbstractPublishDataExecutor.class);
    
    /**
     * One parameters object serves every data object in a run. buildURL overwrites its target and
     * constrained paths before each request, so they always describe the current object only.
     */
    private PublishDataParameters _publishParams = null;
    private IPublishTaskInfo _info = null;
    private Object _currentDataObject = null;
    private Calendar _publishStartTime = null;
    private IUserInfo _user = null;

    public AbstractPublishDataExecutor(
        URL url, 
        PublishDataParameters params, 
        IPublishTaskInfo info, 
        IUserInfo user,
        Calendar pstTime) {
        super(url);
        _publishParams = params;
        _info = info;
        _user = user;
        _publishStartTime = pstTime;
    }
    
    /**
     * The two path setters must run before writeToRequest; otherwise the query string would carry
     * the paths of the previous data object.
     */
    protected URL buildURL() throws IOException, MalformedURLException, URISyntaxException {
        // append the parameters
        StringBuffer requestData = new StringBuffer();
        
        // set the path to the current data object
        _publishParams.setTargetPath(getCurrentTargetPath());
        // also set the constrained path
        _publishParams.setTargetConstrainedPath(getCurrentTargetConstraintPath());
        
        _publishParams.writeToRequest(requestData);
        
        // Parameters go in the query string because the POST body is taken up entirely by
        // generateData.
        return UrlUtil.buildUrlWithQuery(getURL(), requestData.toString());
    }
    
    /**
     * Returns the target path for the current object from the source. This value is used when
     * adding and rendering the data.
     * <p>
     * The default just takes the parent node of the current data object. Subclasses may
     * override this if there is another, more appropropriate value to use.
     * 
     * @return The destination path of the current data object
     */
    protected String getCurrentTargetPath() {
        // The default treats the data object as a path string; subclasses whose data objects are
        // not strings must override this method.
        assert (getCurrentDataObject() instanceof String) : "Current data object is not a string";
        // default just uses the parent node
        return PathUtil.getParentPath((String)getCurrentDataObject());
    }
    
    /**
     * Returns the target path to restrict the rendering to; defaults to getCurrentTargetPath()
     * 
     * @return The path to constrain rendering to
     */
    protected String getCurrentTargetConstraintPath() {
        return getCurrentTargetPath();
    }
    
    /**
     * Returns a set of objects to be published by this executor. This must return a non-null
     * array of at least length 1.
     * <p>
     * This implemenatation returns an array with the source paths. The target path is 
     * stored in the publish parameters. 
     * 
     * @return The data objects to publish
     */
    protected Object[] getDataObjects() {
        // get the list of resources to publish
        String[] sourcePaths = getPublishTaskInfo().getSourcePaths();
        
        // A missing or empty source list is replaced by the root, so execute always gets at least
        // one object, as its assertion expects.
        if (sourcePaths == null || sourcePaths.length == 0) {
            sourcePaths = new String[] { "/" };
        }
        
        return sourcePaths;
    }
    
    protected void readResponse(InputStream in)
        throws PublishCommandException, IOException {
        if (log.isEntryExitEnabled()) {
            log.entering(
                AbstractPublishDataExecutor.class.getName(),
                "readResponse",
                new Object[]{ in });
        }
        // read the response
        XmlObjectFactory xmlFactory = new XmlObjectFactory();
        PublishDataResponseParser p = new PublishDataResponseParser(xmlFactory);
        AbstractCommandStatus status = p.getStatus(in);
        // A response the parser cannot turn into a status counts as UNKNOWN_ERROR, never as
        // success.
        setResult((status != null) ? 
            status.getCommandResult() : CommandResult.UNKNOWN_ERROR);
        if (log.isEntryExitEnabled()) {
            log.exiting(
                AbstractPublishDataExecutor.class.getName(),
                "readResponse",
                status);
        }
     }
    
    protected void writeRequest(HttpUrlConnectionWriter http)
        throws PublishCommandException, IOException {
        // write it out
        generateData(http.writeBody(), getCurrentDataObject());
    }
    
    /**
     * Writes the data stream.
     * 
     * @param outputStream Output stream in the request
     * @param dataObject The object to write
     * @throws PublishCommandException If the data cannot be generated
     * @throws IOException If writing to the stream fails
     */
    abstract protected void generateData(OutputStream outputStream, Object dataObject)
        throws PublishCommandException, IOException;
    
    protected String getRequestType() {
        return "POST";
    }
    
    protected IPublishTaskInfo getPublishTaskInfo() { return _info; }
    
    protected IUserInfo getUserInfo() { return _user; }
    
    protected void setupRequestHeaders(HttpURLConnection http)
        throws ProtocolException {
        // The base headers are set first, so this Content-Type replaces any value the superclass
        // set.
        super.setupRequestHeaders(http);
        // set the type
        http.setRequestProperty("Content-Type", "application/octet-stream;charset=UTF8");
    }
    
    /**
     * Sends one request per data object, in array order. It stops at the first failed transfer, so
     * later objects are not sent and the result stays that of the failure.
     */
    public void execute() {
        if (log.isEntryExitEnabled()) {
            log.entering(AbstractPublishDataExecutor.class.getName(), "execute", new Object[0]);
        }
        Object[] dataObjects = getDataObjects();
        
        // Assertions run only with -ea. With them off, a null array throws NullPointerException in
        // the loop, and an empty array sends nothing.
        assert ((dataObjects != null) && (dataObjects.length > 0)) : "No data objects";
        
        // loop through each resource to publish
        for (int i=0; i < dataObjects.length; i++) {
            // Clears the previous transfer's state so that each object's success is judged on its
            // own request alone.
            resetCommand();
            if (log.isDebugEnabled()) {
                log.debug("execute", "executing for object", dataObjects[i]);
            }
            // set the next data object
            setCurrentDataObject(dataObjects[i]);
            
            // do the transfer
            super.execute();
            
            // check the result of this transfer; stop if anything is not OK
            if (!isSuccessful()) {
                break;
            }
        }
        
        if (log.isEntryExitEnabled()) {
            log.exiting(AbstractPublishDataExecutor.class.getName(), "execute");
        }
    }
    
    protected void setCurrentDataObject(Object dataObject) { _currentDataObject = dataObject; }
    
    protected Object getCurrentDataObject() { return _currentDataObject; }
    
    protected Calendar getPublishStartTime() { return _publishStartTime; }
}
