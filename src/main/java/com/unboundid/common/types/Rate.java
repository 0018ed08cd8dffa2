package com.unboundid.common.types;

import com.unboundid.common.messages.UBIDCommonMessages;
import com.unboundid.util.ObjectPair;
import com.unboundid.util.StaticUtils;
import com.unboundid.util.Validator;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A type which represents a maximum number of times a particular action may be
 * permitted within the specified duration.
 */
public final class Rate
        implements Serializable
{
  /**
   * Lookups lowercase the suffix first, so every key here must be lowercase. "m" means a million
   * in a count but a minute in a duration, because each side of the slash uses its own table.
   */
  private static final Map<String, Long> COUNT_MULTIPLIERS;
  private static final Map<String, Long> DURATION_UNITS;
  static
  {
    final HashMap<String, Long> m = new HashMap<String,Long>(3);
    m.put("k", 1000L);
    m.put("m", 1000000L);
    m.put("g", 1000000000L);
    COUNT_MULTIPLIERS = Collections.unmodifiableMap(m);

    // The values are milliseconds per unit. For example "h" is 60000*60 = 3,600,000 and "w" is
    // 60000*60*24*7 = 604,800,000.
    final HashMap<String, Long> d = new HashMap<String,Long>(26);
    d.put("ms",          1L);
    d.put("millisecond", 1L);
    d.put("milliseconds",1L);
    d.put("s",           1000L);
    d.put("sec",         1000L);
    d.put("secs",        1000L);
    d.put("second",      1000L);
    d.put("seconds",     1000L);
    d.put("m",           60000L);
    d.put("min",         60000L);
    d.put("mins",        60000L);
    d.put("minute",      60000L);
    d.put("minutes",     60000L);
    d.put("h",           60000L*60);
    d.put("hr",          60000L*60);
    d.put("hrs",         60000L*60);
    d.put("hour",        60000L*60);
    d.put("hours",       60000L*60);
    d.put("d",           60000L*60*24);
    d.put("day",         60000L*60*24);
    d.put("days",        60000L*60*24);
    d.put("w",           60000L*60*24*7);
    d.put("wk",          60000L*60*24*7);
    d.put("wks",         60000L*60*24*7);
    d.put("week",        60000L*60*24*7);
    d.put("weeks",       60000L*60*24*7);
    DURATION_UNITS = Collections.unmodifiableMap(d);
  }

  static final long serialVersionUID = 42L;



  private final long maxCount;
  private final long intervalDuration;
  /**
   * This keeps the text as given, so toString returns what was parsed. equals and hashCode ignore
   * it, so "1/s" and "1/1000ms" are equal but print differently.
   */
  private final String stringRepresentation;


  /**
   * Create a new Rate.
   *
   * @param text the string representation
   * @throws SyntaxException
   */
  public static Rate decode(final String text)
          throws SyntaxException
  {
    // Same as the String constructor; a null text fails validation rather than raising
    // SyntaxException.
    return new Rate(text);
  }



  /**
   * Create a new Rate.
   *
   * @param maxCount  maximum number of occurrences (must be >= 1)
   * @param intervalDuration  the duration in milliseconds (must be >= 1)
   */
  public Rate(final long maxCount, final long intervalDuration)
  {
    Validator.ensureTrue(maxCount >= 1);
    Validator.ensureTrue(intervalDuration >= 1);
    this.maxCount = maxCount;
    this.intervalDuration = intervalDuration;
    // For example, new Rate(5, 1000) prints "5/1000ms", which parses back to the same count and
    // duration.
    this.stringRepresentation = maxCount + "/" + intervalDuration + "ms";
  }



  /**
   * Create a new Rate.
   *
   * @param value string representing the rate (must not be null)
   * @throws SyntaxException if the string cannot be parsed
   */
  public Rate(final String value) throws SyntaxException
  {
    Validator.ensureNotNull(value);
    // The fields are final and any failure below throws, so a partly built Rate never escapes.
    stringRepresentation = value;
    // Only the first slash splits the text. Anything after it belongs to the duration and must end
    // in a known unit.
    final int slashPos = value.indexOf('/');
    if (slashPos < 0)
    {
      throw new SyntaxException(
              UBIDCommonMessages.ERR_RATE_MONITOR_NO_SLASH.get(value));
    }
    else if (slashPos == 0)
    {
      throw new SyntaxException(
              UBIDCommonMessages.ERR_RATE_MONITOR_NO_COUNT.get(value));
    }
    else if (slashPos == value.length() - 1)
    {
      throw new SyntaxException(
              UBIDCommonMessages.ERR_RATE_MONITOR_NO_DURATION.get(value));
    }
    // For example, "2k / 5 min" gives count "2k" -> (2, 1000) -> 2000, and duration "5 min" -> (5,
    // 60000) -> 300000 ms.
    final String countStr = value.substring(0, slashPos).trim();
    final ObjectPair<Long, Long> countPair =
            parseStringWithUnit(countStr, COUNT_MULTIPLIERS);
    // A bare suffix such as "k/s" has no integer and is rejected; a count needs digits.
    if (countPair.getFirst() == null)
    {
      throw new SyntaxException(
              UBIDCommonMessages.ERR_RATE_MONITOR_COUNT_WITHOUT_INTEGER.get(
                      value));
    }
    else
    {
      if (countPair.getSecond() == null)
      {
        maxCount = countPair.getFirst();
      }
      else
      {
        maxCount = countPair.getFirst() * countPair.getSecond();
      }
    }
    // This rejects a zero count such as "0/s".
    if (maxCount <= 0)
    {
      throw new SyntaxException(
              UBIDCommonMessages.ERR_RATE_MONITOR_COUNT_NOT_GT_ZERO.
                      get(value));
    }
    final String durationStr = value.substring(slashPos + 1).trim();
    final ObjectPair<Long, Long> durationPair =
            parseStringWithUnit(durationStr, DURATION_UNITS);
    // A duration needs a unit, so "5/10" is rejected. A bare unit such as "1/s" means one of that
    // unit, here 1000 ms.
    if (durationPair.getSecond() == null)
    {
      throw new SyntaxException(
              UBIDCommonMessages.ERR_RATE_MONITOR_DURATION_WITHOUT_UNIT.
                      get(value));
    }
    else
    {
      if (durationPair.getFirst() == null)
      {
        intervalDuration = durationPair.getSecond();
      }
      else
      {
        intervalDuration = durationPair.getFirst() * durationPair.getSecond();
      }
    }
    // This rejects a zero duration such as "1/0s".
    if (intervalDuration <= 0)
    {
      throw new SyntaxException(
              UBIDCommonMessages.ERR_RATE_MONITOR_DURATION_NOT_GT_ZERO.
                      get(value));
    }
  }



  /**
   * Create a new Rate with an existing string representation.
   *
   * @param maxCount  maximum number of instances
   * @param intervalDuration  the time interval
   * @param monitorString the parsed string which created the parameters
   */
  public Rate(final long maxCount, final long intervalDuration,
              final String monitorString)
  {
    // No range checks are done here. The values are taken as already validated, as duplicate does
    // with an existing Rate.
    this.maxCount = maxCount;
    this.intervalDuration = intervalDuration;
    this.stringRepresentation = monitorString;
  }



  /**
   *
   * @param text the string representation
   * @param units a mapping of allowed suffixes to integer multipliers
   * @return a pair of longs: (integer, multiplier).  If only a unit, the
   *         integer is null.  If only an integer, the multiplier is null.
   *         The caller should substitute 1 for a null multiplier.
   * @throws SyntaxException
   */
  private static ObjectPair<Long, Long> parseStringWithUnit(final String text,
                         final Map<String, Long> units)
          throws SyntaxException
  {
    // Finds the first non-decimal digit in a string.
    // If all characters are digits, then foundNonDigit will be false.
    boolean foundNonDigit = false;
    // Only the leading run of ASCII digits is the integer. The rest is trimmed, lowercased and
    // must match a key exactly. "10 Secs" gives 10 and "secs", while "1.5k" leaves ".5k", which is
    // not a key and throws. An empty text skips the loop and reaches Long.parseLong(""), which
    // throws NumberFormatException rather than SyntaxException.
    int nonDigitPos = -1;
    final int length = text.length();
    for (int i = 0; i < length; i++)
    {
      final char c = text.charAt(i);
      if ((c < '0') || (c > '9'))
      {
        foundNonDigit = true;
        nonDigitPos = i;
        break;
      }
    }
    if (foundNonDigit)
    {
      if (nonDigitPos == 0)
      {
        // Starts with a non-digit: only a unit is present.
        final String multiplierStr =
                StaticUtils.toLowerCase(
                        text.substring(nonDigitPos).trim());
        final Long v = units.get(multiplierStr);
        if (v == null)
        {
          throw new SyntaxException(
                  UBIDCommonMessages.ERR_RATE_MONITOR_INVALID_STRING_COMPONENT
                          .get(text, multiplierStr));
        }
        // A null integer tells the caller only a unit was given.
        return new ObjectPair<Long, Long>(null, v);
      }
      else
      {
        // A suffix appears in the string, although it is possible
        // that there were many internal non-digits following which
        // are going to throw us an exception.
        final String multiplierStr =
                StaticUtils.toLowerCase(
                        text.substring(nonDigitPos).trim());
        final Long v = units.get(multiplierStr);
        if (v == null)
        {
          throw new SyntaxException(
                  UBIDCommonMessages.ERR_RATE_MONITOR_INVALID_STRING_COMPONENT.
                          get(text, multiplierStr));
        }
        return new ObjectPair<Long,Long>(
                Long.parseLong(text.substring(0, nonDigitPos)),
                v);
      }
    }
    else
    {
      // All digits: there is no suffix incorporated.
      return new ObjectPair<Long,Long>(Long.parseLong(text), null);
    }
  }



  /**
   *
   * @return the maximum events within the interval
   */
  public long getMaxCount()
  {
    return maxCount;
  }



  /**
   *
   * @return the duration of the interval in milliseconds.
   */
  public long getIntervalDuration()
  {
    return intervalDuration;
  }



  /**
   * Create an independent copy of this Rate.
   * @return a copy of this object
   */
  public Rate duplicate()
  {
    // The text is carried over, so the copy prints the same as the original.
    return new Rate(maxCount, intervalDuration, stringRepresentation);
  }



  /** {@inheritDoc} */
  public String toString()
  {
    return stringRepresentation;
  }



  /** {@inheritDoc} */
  public boolean equals(final Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }

    final Rate rate = (Rate) o;

    if (intervalDuration != rate.intervalDuration)
    {
      return false;
    }
    if (maxCount != rate.maxCount)
    {
      return false;
    }

    return true;
  }



  /** {@inheritDoc} */
  public int hashCode()
  {
    // This mixes the same two fields that equals compares, folding the high and low 32 bits of
    // each long.
    int result = (int) (maxCount ^ (maxCount >>> 32));
    result = 31 * result + (int) (intervalDuration ^ (intervalDuration >>> 32));
    return result;
  }



}
