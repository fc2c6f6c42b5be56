/*
 * Stand-in for the draft JCR API that the publish code is written against (no registry serves
 * this draft): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package javax.jcr;

import java.util.Calendar;

import javax.jcr.nodetype.NodeDef;
import javax.jcr.nodetype.NodeType;

/** A node of a workspace. */
public interface Node {

    String getName();

    String getPath();

    String getUUID() throws RepositoryException;

    NodeType getNodeType();

    boolean isNodeType(String nodeTypeName) throws RepositoryException;

    NodeDef getDefinition() throws RepositoryException;

    Workspace getWorkspace();

    Node addNode(String relPath, String nodeTypeName) throws RepositoryException;

    Node getNode(String relPath) throws RepositoryException;

    NodeIterator getNodes() throws RepositoryException;

    boolean hasNodes() throws RepositoryException;

    Property getProperty(String relPath) throws RepositoryException;

    PropertyIterator getProperties() throws RepositoryException;

    void setProperty(String name, Value value) throws RepositoryException;

    void setProperty(String name, Value[] values) throws RepositoryException;

    void setProperty(String name, Calendar value) throws RepositoryException;

    /** Removes the property or node at the path; on the root node an absolute path works too. */
    void remove(String relPath) throws RepositoryException;

    /** Saves all pending changes of the workspace. */
    void save() throws RepositoryException;
}
