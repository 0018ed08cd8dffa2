/*
 * Small stand-in for an outside library class that cannot be had here: only the members that this
 * library calls.
 */
package com.unboundid.util;

/**
 * A pair of objects, either of which may be {@code null}.
 *
 * @param <F> The type of the first object.
 * @param <S> The type of the second object.
 */
public final class ObjectPair<F, S>
{
  /**
   * Equality is by identity here; the library class compares both objects.
   */
  private final F first;
  private final S second;

  /**
   * Creates a pair.
   *
   * @param first The first object.
   * @param second The second object.
   */
  public ObjectPair(final F first, final S second)
  {
    this.first = first;
    this.second = second;
  }

  /**
   * @return The first object.
   */
  public F getFirst()
  {
    return first;
  }

  /**
   * @return The second object.
   */
  public S getSecond()
  {
    return second;
  }
}
