package com.unboundid.common.debug;

/**
 * Severity of a debug record.
 */
public enum DebugLogLevel
{
  /**
   * An error, such as a caught exception that could not be handled.
   */
  ERROR
}
