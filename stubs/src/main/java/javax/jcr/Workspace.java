/*
 * Stand-in for the draft JCR API that the publish code is written against (no registry serves
 * this draft): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package javax.jcr;

import javax.jcr.nodetype.NodeTypeManager;
import javax.jcr.query.QueryManager;

/** A session view of a workspace: changes stay pending until save(), revert() drops them. */
public interface Workspace {

    String getName();

    Node getRootNode() throws RepositoryException;

    Node getNodeByAbsPath(String absPath) throws RepositoryException;

    Node getNodeByUuid(String uuid) throws RepositoryException;

    NodeTypeManager getNodeTypeManager() throws RepositoryException;

    QueryManager getQueryManager() throws RepositoryException;

    void move(String srcAbsPath, String destAbsPath) throws RepositoryException;

    void save() throws RepositoryException;

    void revert() throws RepositoryException;
}
