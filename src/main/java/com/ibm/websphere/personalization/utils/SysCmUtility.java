package com.ibm.websphere.personalization.utils;

import javax.jcr.RepositoryException;
import javax.jcr.Workspace;

/**
 * Helpers on the system content of a workspace.
 */
public class SysCmUtility {

    private SysCmUtility() {
    }

    /**
     * @param workspace - The workspace
     * @return - The uuid of the workspace's root node
     */
    public static String getRootNodeUuid(Workspace workspace) throws RepositoryException {
        // Each call goes to the repository; in JCR, getUUID throws when the root node is not
        // referenceable.
        return workspace.getRootNode().getUUID();
    }
}
