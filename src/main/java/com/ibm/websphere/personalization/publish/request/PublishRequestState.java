package com.ibm.websphere.personalization.publish.request;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * A fixed set of named publish states, compared by identity. Serialization maps a deserialized
 * copy back to the shared constant through readResolve.
 */
public class PublishRequestState implements Serializable {
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private String _state = null;

	private PublishRequestState(String stateName) {
		super();

		_state = stateName;
	}

	/**
	 * @return java.lang.String
	 */
	public String toString() {
		return _state;
	}

	/**
	 * @return com.ibm.websphere.personalization.publish.request.PublishRequestState
	 * @param stateName java.lang.String
	 */
	public static PublishRequestState valueOf(String stateName) {
		// Unknown and null names both give null, so callers must check the result.
		return stateName != null ? (PublishRequestState) s_stateMap.get(stateName)
				: null;
	}

	public static final PublishRequestState TARGET_NOT_PROCESSED = new PublishRequestState(
			"target_not_processed");

	public static final PublishRequestState TARGET_ACCEPTED = new PublishRequestState(
			"target_accepted");

	public static final PublishRequestState TARGET_COMMITTED = new PublishRequestState(
			"target_committed");

	public static final PublishRequestState TARGET_ROLLEDBACK = new PublishRequestState(
			"target_rolledback");

	public static final PublishRequestState TARGET_FAILED = new PublishRequestState(
			"target_failed");

	public static final PublishRequestState TARGET_REJECTED = new PublishRequestState(
			"target_rejected");

	/**
	 * Filled in the static block after every constant exists. A new constant must also be added
	 * there, or valueOf and deserialization return null for it.
	 */
	private static final Map s_stateMap = new Hashtable();
	static {
		s_stateMap.put(TARGET_NOT_PROCESSED.toString(), TARGET_NOT_PROCESSED);
		s_stateMap.put(TARGET_ACCEPTED.toString(), TARGET_ACCEPTED);
		s_stateMap.put(TARGET_ROLLEDBACK.toString(), TARGET_ROLLEDBACK);
		s_stateMap.put(TARGET_FAILED.toString(), TARGET_FAILED);
		s_stateMap.put(TARGET_REJECTED.toString(), TARGET_REJECTED);
		s_stateMap.put(TARGET_COMMITTED.toString(), TARGET_COMMITTED);
	}

	/**
	 * After deserialization is complete, this method is invoked. The
	 * serialization machinery will throw away the newly created instance,
	 * and returns the result of this method, instead.
	 * 
	 * The end result is that the shared state object registered under
	 * the same name is returned instead of a new copy.
	 * 
	 * **WARNING**! Do not change the name of this method!
	 */
	private Object readResolve() throws ObjectStreamException {
		// Substitutes the shared instance, so == keeps working after deserialization. An
		// unregistered name yields null.
		return valueOf(this._state);
	}

	/**
	 * Final, because identity equality is what the shared-instance scheme depends on.
	 */
	public final boolean equals(Object o) {
		return super.equals(o);
	}

	public final int hashCode() {
		return super.hashCode();
	}
}
