/*
 * Stand-in for the draft JCR API that the publish code is written against (no registry serves
 * this draft): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package javax.jcr;

/** A login to a repository. */
public interface Ticket {

    /** @return the default workspace */
    Workspace getWorkspace() throws RepositoryException;

    Workspace getWorkspace(String workspaceName) throws RepositoryException;

    String[] getWorkspaces() throws RepositoryException;
}
