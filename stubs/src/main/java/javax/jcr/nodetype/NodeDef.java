/*
 * Stand-in for the draft JCR API that the publish code is written against (no registry serves
 * this draft): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package javax.jcr.nodetype;

/** The definition of a child node. */
public interface NodeDef {

    /** @return true if same-name siblings are allowed */
    boolean isMultiple();
}
