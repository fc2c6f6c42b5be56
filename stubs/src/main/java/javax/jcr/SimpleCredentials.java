/*
 * Stand-in for the draft JCR API that the publish code is written against (no registry serves
 * this draft): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package javax.jcr;

/** A user name and password. */
public class SimpleCredentials implements Credentials {

    private final String _userId;

    /**
     * The password is dropped here, unlike JCR's SimpleCredentials, which keeps it.
     */
    public SimpleCredentials(String userId, char[] password) {
        _userId = userId;
    }

    public String toString() {
        return "[SimpleCredentials user=" + _userId + "]";
    }
}
