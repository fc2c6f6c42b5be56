/*
 * Stand-in for the draft JCR API that the publish code is written against (no registry serves
 * this draft): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package javax.jcr;

public interface Repository {

    Ticket login(Credentials credentials) throws RepositoryException;

    void deleteWorkspace(String workspaceName, Ticket ticket) throws RepositoryException;
}
