package com.unboundid.common.util.tools;

/**
 * Constants shared by the tools.
 */
public final class ToolConstants
{
  /**
   * The platform's line separator.
   */
  public static final String EOL = System.getProperty("line.separator");

  /**
   * Private so that the class only holds constants and is never instantiated.
   */
  private ToolConstants()
  {
  }
}
