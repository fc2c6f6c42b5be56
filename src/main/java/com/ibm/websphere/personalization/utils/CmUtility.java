package com.ibm.websphere.personalization.utils;

import com.ibm.icm.jcr.RepositoryFactory;
import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.RequestContext;

import javax.jcr.Repository;
import javax.jcr.RepositoryException;

/**
 * Access to the content repository, for subclasses that name the repository to use.
 */
public abstract class CmUtility {

    /**
     * Returns the name of the repository to use.
     * 
     * @param requestContext - The context where additional information is kept
     * @return - The name of the repository, or null for the configured one
     */
    protected abstract String getRepositoryName(RequestContext requestContext);

    /**
     * Returns the repository named by {@link #getRepositoryName(RequestContext)}: the content
     * repository when the name is null or the configured rulesRepository.jndiName.
     * 
     * @param requestContext - The context where additional information is kept
     * @return - The repository
     * @throws RepositoryNotFoundException - Thrown if no repository has that name
     */
    protected Repository getRepository(RequestContext requestContext) throws RepositoryNotFoundException {
        String name = getRepositoryName(requestContext);
        // Only a null name or the configured name gets to the factory; when
        // rulesRepository.jndiName is unset, every non-null name is rejected.
        if (name != null && !name.equals(PersConfig.getString("rulesRepository.jndiName"))) {
            // No cause here: the name alone failed the check.
            throw new RepositoryNotFoundException(name, null);
        }
        try {
            return RepositoryFactory.getRepository();
        } catch (RepositoryException e) {
            // With a null name the message reads "No repository null".
            throw new RepositoryNotFoundException(name, e);
        }
    }
}
