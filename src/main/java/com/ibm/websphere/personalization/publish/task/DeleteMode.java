package com.ibm.websphere.personalization.publish.task;

import java.io.ObjectStreamException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Used to specify which deletion algorithm to use
 */
public class DeleteMode {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	/**
	 * The name is both the string form and the key in stateMap that valueOf and readResolve look
	 * up, so each constant needs a distinct name.
	 */
	private String _type;
	private DeleteMode(String type) {
		_type = type;
	}

	public String toString() {
		return _type;
	}
	/* Legal values */
	public static final DeleteMode DELETE_ALL = new DeleteMode("deleteAll");	
	public static final DeleteMode DELETE_EXISTING = new DeleteMode("deleteExisting");	
	public static final DeleteMode SMART_DELETE = new DeleteMode("smartDelete");	
	public static final DeleteMode NO_DELETE = new DeleteMode("noDelete");	
		
	/**
	 * @return the DeleteMode with the given name, or null if there is none
	 * @param state java.lang.String
	 */
	public static DeleteMode valueOf(String state) {
		// Null or unknown names give null. Matching is exact and case-sensitive because it is a
		// plain String key lookup.
		return ((state == null) ? null : (DeleteMode)stateMap.get(state));
	}

	/**
	 * The constants are declared above the static block, so they already exist when it runs. Moved
	 * below it, they would still be null and toString would throw.
	 */
	private static final Map stateMap;
	static {
		stateMap = new Hashtable<>();
		stateMap.put(DELETE_ALL.toString(), DELETE_ALL);
		stateMap.put(DELETE_EXISTING.toString(), DELETE_EXISTING);
		stateMap.put(SMART_DELETE.toString(), SMART_DELETE);
		stateMap.put(NO_DELETE.toString(), NO_DELETE);
	}

	/**
	 * Identity equality; final so it cannot be overridden.
	 */
	public final boolean equals(Object o) {
		return super.equals(o);
	}

	/**
	 * Identity hash code; final so it cannot be overridden.
	 */
	public final int hashCode() {
		return super.hashCode();
	}

	/**
	 * This method ensures that after serialization the object is deserialized into
	 * a valid object.
	 */
	private Object readResolve() throws ObjectStreamException {
		// Returning the shared constant keeps identity-based equals true for a deserialized copy.
		// A stored name that is not registered resolves to null.
		return valueOf(_type);
	}
}
