/*
 * Static equality checks for primitives and objects: floating-point values are compared by bit
 * pattern, and objects are compared with equals after handling null.
 */
package com.ibm.websphere.personalization.servlet.util;

/**
 * Static utility methods for checking objects for equality.
 */
final public class EqualityUtil
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public static boolean areEqual(boolean b1, boolean b2)
  {
    return b1 == b2;
  }

  public static boolean areEqual(char c1, char c2)
  {
    return c1 == c2;
  }

  public static boolean areEqual(long l1, long l2)
  {
    return l1 == l2;
  }

  public static boolean areEqual(float f1, float f2)
  {
    // Comparing bit patterns makes NaN equal to NaN and tells 0.0f apart from -0.0f, which == does
    // not.
    return (Float.floatToIntBits(f1) == Float.floatToIntBits(f2));
  }

  public static boolean areEqual(double d1, double d2)
  {
    return (Double.doubleToLongBits(d1) == Double.doubleToLongBits(d2));
  }

  public static boolean areEqual(Object o1, Object o2)
  {
    // Two nulls are equal, and a null against a non-null is not; otherwise the first object's
    // equals decides.
    return (o1 == null ? o2 == null : o1.equals(o2));
  }
}
