package com.unboundid.common.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives the debug tracer, backed by the java.util.logging logger of this package, which takes
 * debug output when it is loggable at {@link Level#FINE}.
 */
public final class DebugLogger
{
  /**
   * Named after this package, so logging configuration for com.unboundid.common.debug turns this
   * output on and off.
   */
  private static final Logger LOG = Logger.getLogger(DebugLogger.class.getPackage().getName());

  private static final CommonDebugTracer TRACER = new CommonDebugTracer(LOG);

  private DebugLogger()
  {
  }

  /**
   * @return The debug tracer.
   */
  public static CommonDebugTracer getTracer()
  {
    return TRACER;
  }

  /**
   * @return {@code true} if the logger takes debug output.
   */
  public static boolean debugEnabled()
  {
    // Checks the same FINE level that debugCaught logs at, so callers can skip building costly
    // debug messages.
    return LOG.isLoggable(Level.FINE);
  }
}
