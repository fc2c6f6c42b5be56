/*
 * Stand-in for the content repository's serialization helper (the repository product cannot be
 * had): the property type names of system view XML, such as "pt:string", and their numbers.
 */
package com.ibm.icm.jcr.serialization;

import java.util.Arrays;

public class SerializationUtil {

    /** The type names, at the index of their type number. */
    private static final String[] TYPE_NAMES = { null, "pt:string", "pt:binary", "pt:long",
            "pt:double", "pt:date", "pt:boolean", "pt:name", "pt:path", "pt:reference" };

    /** The number of the string type. */
    public static final int STRING = 1;

    /** The number of the date type. */
    public static final int DATE = 5;

    private SerializationUtil() {
    }

    /**
     * @param name a type name such as "pt:string"
     * @return the number of the type
     * @throws IllegalArgumentException for a name that is no type
     */
    public static int propertyTypeValueFromName(String name) {
        int type = Arrays.asList(TYPE_NAMES).indexOf(name);
        if (type <= 0) {
            throw new IllegalArgumentException("No property type " + name);
        }
        return type;
    }

    /**
     * @param type the number of a type
     * @return its name, such as "pt:string"
     */
    public static String propertyTypeNameFromValue(int type) {
        return TYPE_NAMES[type];
    }
}
