/*
 * Stand-in for the draft JCR API that the publish code is written against (no registry serves
 * this draft): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package javax.jcr;

public class ItemExistsException extends RepositoryException {

    public ItemExistsException(String message) {
        super(message);
    }
}
