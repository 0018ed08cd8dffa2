package com.unboundid.common.platform;

/**
 * Levels of support for a Java platform. A support matrix names them in any case, for example
 * {@code supported}.
 */
public enum PlatformSupport
{
  /**
   * Fully supported.
   */
  SUPPORTED,

  /**
   * Still supported, but support will end.
   */
  DEPRECATED,

  /**
   * No longer supported.
   */
  RETIRED,

  /**
   * Supported for evaluation only.
   */
  EVALUATION_ONLY,

  /**
   * Experimental support.
   */
  EXPERIMENTAL,

  /**
   * Not supported.
   */
  UNSUPPORTED,

  /**
   * Known not to work.
   */
  INCOMPATIBLE,

  /**
   * Not in the support matrix.
   */
  UNRECOGNIZED
}
