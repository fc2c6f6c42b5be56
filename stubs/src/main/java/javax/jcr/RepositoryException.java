/*
 * Stand-in for the draft JCR API that the publish code is written against (no registry serves
 * this draft): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package javax.jcr;

public class RepositoryException extends Exception {

    public RepositoryException() {
        super();
    }

    public RepositoryException(String message) {
        super(message);
    }

    public RepositoryException(String message, Throwable cause) {
        super(message, cause);
    }

    public RepositoryException(Throwable cause) {
        super(cause);
    }
}
