/*
 * Stand-in for the draft JCR API that the publish code is written against (no registry serves
 * this draft): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package javax.jcr;

import java.util.Calendar;

/** A single or multi-valued property of a node. */
public interface Property {

    String getName();

    /** @return the single value, or null for a multi-valued property */
    Value getValue() throws RepositoryException;

    /** @return the values of a multi-valued property, or null for a single value */
    Value[] getValues() throws RepositoryException;

    String getString() throws RepositoryException;

    Calendar getDate() throws RepositoryException;

    boolean getBoolean() throws RepositoryException;

    void setValue(Value value) throws RepositoryException;
}
