/*
 * Small stand-in for an outside library class that cannot be had here: only the helpers that this
 * library calls.
 */
package com.unboundid.util;

import java.util.Locale;

/**
 * String helpers.
 */
public final class StaticUtils
{
  private StaticUtils()
  {
  }

  /**
   * Gives the two lower-case hexadecimal digits of a byte.
   *
   * @param b The byte to convert.
   *
   * @return The byte as two hexadecimal digits, for example "0f".
   */
  public static String toHex(final byte b)
  {
    return String.format("%02x", b & 0xFF);
  }

  /**
   * Converts a string to lower case, independent of the default locale.
   *
   * @param s The string to convert.
   *
   * @return The lower-case string.
   */
  public static String toLowerCase(final String s)
  {
    return s.toLowerCase(Locale.ROOT);
  }
}
