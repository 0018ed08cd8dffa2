package com.unboundid.common.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes debug records through java.util.logging.
 */
public class CommonDebugTracer
{
  private final Logger logger;

  /**
   * Package-private, so code outside this package gets a tracer through DebugLogger.getTracer.
   */
  CommonDebugTracer(final Logger logger)
  {
    this.logger = logger;
  }

  /**
   * Records an exception that was caught.
   *
   * @param level The severity of the record.
   * @param t The exception.
   */
  public void debugCaught(final DebugLogLevel level, final Throwable t)
  {
    // Every record is logged at FINE whatever the given level. The level only shows in the message
    // text.
    logger.log(Level.FINE, "Caught exception (" + level + ")", t);
  }
}
