package com.ibm.websphere.personalization.publish.command;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.publish.cli.ExportSettings;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Generate the URL for getting a particular node xml
 */
public class ExportNodeXmlUrl {
    private static final String COPYRIGHT =
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
        + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
        + "US Government Users Restricted Rights - Use, "
        + "duplication or disclosure restricted by GSA ADP "
        + "Schedule Contract with IBM Corp.";
    private static final Logger log = LogFactory.getLog(ExportNodeXmlUrl.class);
    
    private ExportSettings _settings= null;

    public ExportNodeXmlUrl(ExportSettings settings) {
        _settings = settings;
    }

    /**
     * Returns null when the target path is null or an exception occurs.
     */
    public String generateUrl() {
        if (log.isEntryExitEnabled())
            log.entering(ExportNodeXmlUrl.class.getName(), "generateUrl");
        
        String result = null;
        try{
            String path = _settings.getTargetPath();
            // For the path /a/b the file name is /a/b.nodes before getNodeXmlUrl trims and encodes
            // it.
            String fileName = (path != null) ? path.concat(".nodes") : null;
            if (log.isEntryExitEnabled())
                log.debug(ExportNodeXmlUrl.class.getName(),"generateUrl"," path = " + path+"filename = " + fileName);
            if (path != null){
                    result = getUrl(path, fileName, _settings.getUserName(), _settings.getTargetWorkspace(),_settings.getTargetRepository());               
            }else{
                if (log.isDebugEnabled())
                    log.debug("generateUrl", "selection is invalid");
            }
            
        }catch(Exception e){
            log.error(ExportNodeXmlUrl.class.getName(), "generateUrl", "can't find selection path", e);
        }
        
        if (log.isEntryExitEnabled())
            log.exiting(ExportNodeXmlUrl.class.getName(), "generateUrl", result);
        return result;
    }

    /**
     * Callers must pass a non-null path, since URLEncoder.encode rejects null. A null userName,
     * workspace or repository just leaves that parameter out.
     */
    public String getUrl(String path, String fileName, String userName, String workspace, String repository) {
        if (log.isEntryExitEnabled())
            log.entering(ExportNodeXmlUrl.class.getName(), "getUrl", new Object[]{path, fileName, userName, workspace, repository});
        
        String url = null;
        url = getNodeXmlUrl(path, fileName, userName,workspace,repository);
        
        if (log.isEntryExitEnabled())
            log.exiting(ExportNodeXmlUrl.class.getName(), "getUrl", url);
        
        return url;
    }

    /**
     * Gets the url for exporting node in XML format
     * 
     * Inserted to avoid url's with "null" object  value in query parameters.
     */
    private String getNodeXmlUrl(String path, String fileName, String userName, String workspace, String repository) {
        if (log.isEntryExitEnabled())
            log.entering(ExportNodeXmlUrl.class.getName(), "getNodeXmlUrl", new Object[]{path, fileName, userName});
        
        StringBuffer stringBuff=new StringBuffer();
        
        // Every result starts with this prefix, so even a failed encoding returns at least
        // /content/.
        stringBuff.append("/content/");
        
        try {
        	// If the file name is null or has 0 length, default to export.nodes
        	if (fileName==null || fileName.trim().length()==0)
        		fileName = "export.nodes";
            
            // strip our path annotations
            String newFileName = PathUtil.trimPath(fileName);
        	
        	// If after sanitization the file name is null or of 0 length, set to export.nodes
        	if (newFileName==null||newFileName.trim().length()==0)
        		newFileName = "export.nodes";
        	
        	// encode the output
            String encodedFileName = URLEncoder.encode(newFileName,"UTF-8");
            
            if (log.isDebugEnabled())
                log.debug("getNodeXmlUrl", "sanitized output filename", encodedFileName);
            
            // URLEncoder turns / into %2F and a space into +, so a sanitized name my file.nodes
            // becomes my+file.nodes.
            stringBuff.append(encodedFileName);
             stringBuff.append("?");
             // p carries the full, untrimmed target path; /a b is sent as p=%2Fa+b.
             stringBuff.append("p").append("=");
             stringBuff.append(URLEncoder.encode(path,"UTF-8"));
             // Optional parameters always follow p in the order user.name, ws, rp.
             if(userName !=null){
               stringBuff.append ("&user.name=");
               stringBuff.append(URLEncoder.encode(userName,"UTF-8"));
             }
             if (workspace!= null){
                 stringBuff.append("&").append("ws").append("=");
                 stringBuff.append(URLEncoder.encode(workspace,"UTF-8"));
             }
             if (repository!= null){
                 stringBuff.append("&").append("rp").append("=");
                 stringBuff.append(URLEncoder.encode(repository,"UTF-8"));
             }
        } catch (UnsupportedEncodingException e) {
            // The buffer built so far is still returned, possibly with a partial query.
            log.error(ExportNodeXmlUrl.class.getName(), "getNodeXmlUrl", "can't get UTF-8 encoding", e);
        }
        
        String result = stringBuff.toString();
       
        if (log.isEntryExitEnabled())
            log.exiting(ExportNodeXmlUrl.class.getName(), "getNodeXmlUrl", result);
        
        return result;
    }
}
