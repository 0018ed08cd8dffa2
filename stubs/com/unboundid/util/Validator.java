/*
 * Small stand-in for an outside library class that cannot be had here: only the checks that this
 * library calls.
 */
package com.unboundid.util;

/**
 * Argument checks that throw {@link IllegalArgumentException} when they fail.
 */
public final class Validator
{
  private Validator()
  {
  }

  /**
   * Ensures that none of the given values is {@code null}.
   *
   * @param values The values to check.
   *
   * @throws IllegalArgumentException If any value is {@code null}.
   */
  public static void ensureNotNull(final Object... values)
  {
    for (int i = 0; i < values.length; i++)
    {
      if (values[i] == null)
      {
        throw new IllegalArgumentException("Argument " + i + " must not be null");
      }
    }
  }

  /**
   * Ensures that the given condition holds.
   *
   * @param condition The condition to check.
   *
   * @throws IllegalArgumentException If the condition is {@code false}.
   */
  public static void ensureTrue(final boolean condition)
  {
    if (!condition)
    {
      throw new IllegalArgumentException("Condition must be true");
    }
  }
}
