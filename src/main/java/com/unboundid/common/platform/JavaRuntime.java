package com.unboundid.common.platform;

/**
 * Java runtime environments.
 */
public enum JavaRuntime
{
  /**
   * The value for the Oracle Java SE java.runtime.name property.
   */
  JAVA_SE("Java(TM) SE Runtime Environment"),

  /**
   * The value for the OpenJDK java.runtime.name property.
   */
  OPENJDK("OpenJDK Runtime Environment");

  /**
   * The full java.runtime.name value, which is also the text that valueOfString compares against.
   */
  private final String name;

  /**
   * Get the current Java runtime (from system properties).
   *
   * @return the current Java runtime
   * @throws IllegalArgumentException if current runtime is not recognized.
   */
  public static JavaRuntime current()
  {
    // An unset property gives null, which valueOfString does not accept.
    return valueOfString(System.getProperty("java.runtime.name"));
  }

  /**
   * Get a JavaRuntime object from the specified string, matched as {@link JavaVendor} matches
   * vendors.
   *
   * @param name the name to match
   *
   * @return Java runtime matched with the given string name
   * @throws IllegalArgumentException if no match found
   */
  public static JavaRuntime valueOfString(final String name)
  {
    for (final JavaRuntime runtime : values())
    {
      // Case-insensitive prefix match: "openjdk" or "OpenJDK Runtime" finds OPENJDK. A longer
      // text, such as the full name plus a suffix, matches nothing.
      if (runtime.name.toLowerCase().startsWith(name.toLowerCase()))
      {
        return runtime;
      }
    }

    // The message holds the text as given, not the lower-cased form.
    throw new IllegalArgumentException("Unknown runtime " + name);
  }

  /**
   * Get the name of this Java runtime.
   *
   * @return the runtime's name
   */
  public String getName()
  {
    return name;
  }

  private JavaRuntime(final String name)
  {
    this.name = name;
  }
}
