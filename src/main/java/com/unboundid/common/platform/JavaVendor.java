package com.unboundid.common.platform;

import java.util.EnumSet;

/**
 * Java platform vendors.
 */
public enum JavaVendor
{
  /**
   * The value for the Sun java.vendor property.
   */
  SUN("Sun Microsystems Inc."),

  /**
   * The value for the Oracle java.vendor property.
   */
  ORACLE("Oracle Corporation"),

  /**
   * The value for the IBM java.vendor property.
   */
  IBM("IBM Corporation"),

  /**
   * The value for the Azul java.vendor property.
   */
  AZUL("Azul Systems, Inc."),

  /**
   * The value for the Amazon java.vendor property.
   */
  AMAZON("Amazon.com Inc."),

  /**
   * The value for the AdoptOpenJDK java.vendor/java.runtime.name property.
   */
  ADOPTOPENJDK("AdoptOpenJDK");

  private final String name;

  /**
   * Get the current Java implementation vendor (from system properties).
   *
   * @return the current Java implementation vendor
   * @throws IllegalArgumentException if current vendor is not recognized.
   */
  public static JavaVendor current()
  {
    return valueOfString(System.getProperty("java.vendor"));
  }

  /**
   * Get a JavaVendor object from the specified string.
   *
   * @param name the name to match
   *
   * @return Java vendor matched with the given string name
   * @throws IllegalArgumentException if no match found
   */
  public static JavaVendor valueOfString(final String name)
  {
    // Matching is a case-insensitive prefix test of the known name against the given string, in
    // declaration order, so the first constant whose name starts with the input wins; a null name
    // throws NullPointerException.
    for (final JavaVendor vendor : EnumSet.allOf(JavaVendor.class))
    {
      if (vendor.name.toLowerCase().startsWith(name.toLowerCase()))
      {
        return vendor;
      }
    }

    // Callers such as current() rely on this exception to detect an unrecognized vendor.
    throw new IllegalArgumentException("Unknown vendor " + name);
  }

  /**
   * Get the name of this Java vendor.
   *
   * @return the vendor's name
   */
  public String getName()
  {
    return name;
  }

  private JavaVendor(final String name)
  {
    this.name = name;
  }
}
