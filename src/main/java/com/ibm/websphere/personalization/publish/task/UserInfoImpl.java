package com.ibm.websphere.personalization.publish.task;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.security.WSSecurityHelper;
import com.ibm.websphere.security.auth.WSSubject;
import com.ibm.websphere.security.cred.WSCredential;
import com.ibm.wps.services.config.Config;

import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.CredentialExpiredException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Data record for holding onto information about a user and any stored security
 * elements related to that user
 */
public class UserInfoImpl implements IUserInfo {
    /**
     * Name of LtpaToken cookie
     */
    private static String LTPA_COOKIE_NAME = Config.PORTAL_LTPA_TOKEN_NAME;

    /**
     * Logger
     */
    private static final Logger log = LogFactory.getLog(UserInfoImpl.class);
    
    /**
     * Thrown when arguments which trace back to protected J2EE objects are
     * unavailable. For example, if the JMAS security user object is not
     * available even though JMAS security is active, or if the java EE security
     * objects are not available
     */
    static public class UserObjectUnavailableException extends RuntimeException {

        /**
         * @param arg0
         * @param arg1
         */
        public UserObjectUnavailableException(String arg0, Throwable arg1) {
            super(arg0, arg1);
        }

        /**
         * @param arg0
         */
        public UserObjectUnavailableException(String arg0) {
            super(arg0);
        }

        public UserObjectUnavailableException() {
            super();
        }

        /**
         * @param arg0
         */
        public UserObjectUnavailableException(Throwable arg0) {
            super(arg0);
        }
    }

    /**
     * Name of current user
     */
    private String _userName = null;

    /**
     * Encocded LTPA token for the current user, if available
     */
    private String _ltpaToken = null;

    /**
     * Gather information about this request and the user that is issuing it
     * 
     * @param req
     *            servlet request with info about current user
     */
    public UserInfoImpl(HttpServletRequest req) {
        try {
	        // With server security on, the name comes from the security Subject. Otherwise it
	        // comes from the request.
	        if (WSSecurityHelper.isServerSecurityEnabled()) {
	            // First we have to extract the Subject from ThreadLocal or
	            // CallerLocal
	            Subject mySubject = WSSubject.getRunAsSubject();
	
	            if (null == mySubject) {
	                mySubject = WSSubject.getCallerSubject();
	            }
	            if (null == mySubject) {
	                throw new UserObjectUnavailableException(
	                        "No subject was found even though security is enabled");
	            }
	
	            // Then we retrieve the WSCredential from the Subject, which has
	            // the
	            // uniqueSecurityName
	            Set creds = mySubject.getPublicCredentials(WSCredential.class);
	
	            // Checked only when assertions are enabled. Without them, the loop keeps the name
	            // from the last credential it iterates.
	            assert (creds.size() == 1) : "Multiple WSCredentials found for currently logged in user";
	
	            for (Iterator iter = creds.iterator(); iter.hasNext();) {
	                WSCredential wsCred = (WSCredential) iter.next();
	
	                this._userName = wsCred.getUniqueSecurityName();
	            }
	
	            if(log.isDebugEnabled())
	                log.debug("UserInfoImpl", "retrieved user name from security", this._userName);            
	        }
	        else
	        {
	        	// Without server security, the oid parameter is used first, with the container's
	        	// remote user as the fallback.
	        	this._userName = req.getParameter("oid");
	        	if(this._userName==null)
	        		this._userName = req.getRemoteUser();
	        }
            
	        // Find LtpaToken, if available
	        Cookie[] cookies = (Cookie[]) req.getCookies();
	
	        if (null != cookies) {
	
	            // The loop does not stop at the first match, so if several cookies carry the LTPA
	            // name, the last one's value is kept.
	            for (int i = 0; i < cookies.length; i++) {
	                if (cookies[i].getName().equals(LTPA_COOKIE_NAME)) {
	                    
	                    this._ltpaToken = cookies[i].getValue();
	                    
	                    if(log.isDebugEnabled())
	                        log.debug("UserInfoImpl", "retrieved LtpaToken");
	                }               
	            }
	        }
	        else
	        {
	            if(log.isDebugEnabled())
	                log.debug("UserInfoImpl", "looking for ltpa token, cookies are null");
	        }
        }
	    catch (CredentialExpiredException e) {
	        
	        
	        log.throwing(UserInfoImpl.class.getName(),"UserInfoImpl", e);
	        
	        throw new UserObjectUnavailableException(e);
	    } catch (WSSecurityException e) {
	        
	        log.throwing(UserInfoImpl.class.getName(),"UserInfoImpl", e);
	        
	        throw new UserObjectUnavailableException(e);
	    }
        catch(NoClassDefFoundError ne){
            if(log.isDebugEnabled())
                log.debug("UserInfoImpl", "unable to check WAS security");
            
            this._userName = req.getRemoteUser();
        }
}

    /**
     * Get the name of the current user
     * 
     * @return name, may be null
     */
    public String getUserName() {
        return this._userName;
    }

    /**
     * Get the LtpaToken for the currently logged in user
     * 
     * @return encoded LtpaToken, may be null
     */
    public String getLtpaToken() {
        return this._ltpaToken;
    }

    /**
     * Generate a String representation suitable for debug logs; the token is masked
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("[UserInfoImpl name="); //$NON-NLS-1$
        buf.append(this._userName);
        buf.append(", ltpaToken="); //$NON-NLS-1$
        // Prints "****" when a token is present and nothing when it is null, so the token never
        // appears in logs.
        buf.append((null!=this._ltpaToken?"****":""));
        buf.append("]"); //$NON-NLS-1$

        return buf.toString();
    }
}
