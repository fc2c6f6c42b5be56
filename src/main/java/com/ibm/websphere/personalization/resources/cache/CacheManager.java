package com.ibm.websphere.personalization.resources.cache;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

/**
 * Manages the caches of resource collections. No resource collection is cached in this program,
 * so an invalidation has nothing to drop; it is logged.
 */
public class CacheManager {

    private static final Logger log = LogFactory.getLog(CacheManager.class);

    private CacheManager() {
    }

    /**
     * Drops the cached content of a resource collection.
     * 
     * @param resourceCollectionName the name of the resource collection
     */
    public static void invalidate(String resourceCollectionName) {
        // The check makes the call cost nothing when debug is off; the name is logged as given,
        // null included.
        if (log.isDebugEnabled()) {
            log.debug("invalidate", "resource collection", resourceCollectionName);
        }
    }
}
