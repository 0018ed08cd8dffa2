package com.unboundid.common.types;

import java.util.Locale;

/**
 * Operating systems, told apart by the os.name system property.
 */
public enum OperatingSystem
{
  /**
   * Microsoft Windows.
   */
  WINDOWS,
  /**
   * Oracle Solaris (os.name "SunOS" or "Solaris").
   */
  SOLARIS,
  /**
   * Linux.
   */
  LINUX,
  /**
   * Apple macOS.
   */
  MAC_OS,
  /**
   * Any other operating system.
   */
  UNKNOWN;

  /**
   * Gets the operating system that this JVM runs on.
   *
   * @return The local operating system, {@link #UNKNOWN} if it is none of the others.
   */
  public static OperatingSystem local()
  {
    // Locale.ROOT keeps lower-casing the same in every default locale. A missing os.name falls
    // through to UNKNOWN.
    final String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    if (name.startsWith("windows"))
    {
      return WINDOWS;
    }
    if (name.startsWith("sunos") || name.startsWith("solaris"))
    {
      return SOLARIS;
    }
    if (name.startsWith("linux"))
    {
      return LINUX;
    }
    // Any name starting with "mac" counts, whatever follows.
    if (name.startsWith("mac"))
    {
      return MAC_OS;
    }
    return UNKNOWN;
  }

  /**
   * Indicates whether an operating system is UNIX-based.
   *
   * @param os The operating system.
   *
   * @return {@code true} for Solaris, Linux and macOS.
   */
  public static boolean isUNIXBased(final OperatingSystem os)
  {
    // WINDOWS, UNKNOWN and null all give false.
    return (os == SOLARIS) || (os == LINUX) || (os == MAC_OS);
  }
}
