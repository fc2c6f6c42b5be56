package com.ibm.websphere.personalization.publish.request;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * Works as a fixed set of named states. Instances are only created for the constants below, and
 * identity comparison is meant to work, even across serialization.
 */
public class DeleteRequestState implements Serializable {
	private final static String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private String _state = null;

	private DeleteRequestState(String stateName) {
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
	 * @return com.ibm.websphere.personalization.publish.request.DeleteRequestState
	 * @param stateName java.lang.String
	 */
	public static DeleteRequestState valueOf(String stateName) {
		// Returns null both for a null name and for a name that is not registered.
		return stateName != null ? (DeleteRequestState) s_stateMap.get(stateName)
				: null;
	}

	public static final DeleteRequestState TARGET_NOT_PROCESSED = new DeleteRequestState(
			"target_not_processed");

	public static final DeleteRequestState TARGET_ACCEPTED = new DeleteRequestState(
			"target_accepted");

	public static final DeleteRequestState TARGET_COMMITTED = new DeleteRequestState(
			"target_committed");

	public static final DeleteRequestState TARGET_ROLLEDBACK = new DeleteRequestState(
			"target_rolledback");

	public static final DeleteRequestState TARGET_FAILED = new DeleteRequestState(
			"target_failed");

	public static final DeleteRequestState TARGET_REJECTED = new DeleteRequestState(
			"target_rejected");

	/**
	 * This map is filled after the constants above in textual order. If it were declared before
	 * them, the static block would still run after them, but valueOf must not be called during
	 * constant construction.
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
		// An unknown name in the stream resolves to null rather than failing.
		return valueOf(this._state);
	}

	/**
	 * Declared final so identity equality, which readResolve relies on, cannot be overridden.
	 */
	public final boolean equals(Object o) {
		return super.equals(o);
	}

	public final int hashCode() {
		return super.hashCode();
	}
}
