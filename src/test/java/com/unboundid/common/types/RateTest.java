/*
 * Checks parsing of rate text of the form count '/' duration, and the message of each
 * SyntaxException it raises.
 */
package com.unboundid.common.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RateTest
{
  @Test
  public void parsesCountsWithMultipliersAndDurationsWithUnits() throws Exception
  {
    // 2k is 2 × 1000 = 2000, and 5 min is 5 × 60 × 1000 = 300000 milliseconds. toString keeps the
    // text as it was written.
    final Rate rate = Rate.decode("2k / 5 min");
    assertEquals(2000, rate.getMaxCount());
    assertEquals(300000, rate.getIntervalDuration());
    assertEquals("2k / 5 min", rate.toString());

    // One per second equals one per 1000 milliseconds.
    assertEquals(new Rate(1, 1000), new Rate("1/s"));
  }

  private static void assertSyntaxError(final String text, final String problem)
  {
    try
    {
      new Rate(text);
      fail(text + " was accepted");
    }
    catch (final SyntaxException expected)
    {
      assertEquals(problem, expected.getMessage());
    }
  }

  @Test
  public void syntaxErrors()
  {
    // Each text breaks one rule. getMessage equals the formatted message because SyntaxException
    // passes its Message's text to the superclass.
    assertSyntaxError("5", "Rate '5' has no '/' between count and duration");
    assertSyntaxError("/s", "Rate '/s' has no count before the '/'");
    assertSyntaxError("5/10", "Rate '5/10' has a duration without a unit");
    assertSyntaxError("0/s", "Rate '0/s' has a count that is not greater than zero");
    assertSyntaxError("1/fortnight", "'fortnight' has an unknown unit 'fortnight'");
  }
}
