package com.unboundid.common.messages;

import com.unboundid.messages.Message;

/**
 * The messages of this library, each a format filled by the arguments that its caller passes.
 */
public enum UBIDCommonMessages
{
  /** Arguments: file, backup. */
  ERR_CANNOT_RENAME_FILE("Cannot rename file %s to %s"),
  /** Arguments: file. */
  ERR_CANNOT_DELETE_FILE("Cannot delete file %s"),
  /** Arguments: file. */
  ERR_MOVEFILE_NO_SUCH_FILE("File %s does not exist"),
  /** Arguments: file. */
  ERR_MOVEFILE_NOT_FILE("%s is not a file"),
  /** Arguments: directory. */
  ERR_MOVEFILE_NO_SUCH_DIRECTORY("Directory %s does not exist"),
  /** Arguments: directory. */
  ERR_MOVEFILE_NOT_DIRECTORY("%s is not a directory"),
  /** Arguments: file. */
  ERR_COPYFILE_SAME_FILE("%s cannot be copied onto itself"),
  /** Arguments: target. */
  ERR_RENAMEFILE_CANNOT_DELETE_TARGET("Cannot delete existing target file %s"),
  /** Arguments: file, target. */
  ERR_RENAMEFILE_CANNOT_RENAME("Cannot rename file %s to %s"),
  /** Arguments: command. */
  ERR_EXEC_DISABLED("Cannot run command %s: running external commands is disabled"),
  /** Arguments: host name, address. */
  WARN_LOCAL_HOST_NAME("Host name %s is a local address (%s)"),
  /** Arguments: host name. */
  WARN_NOT_FULLY_QUALIFIED_HOST_NAME("Host name %s is not fully qualified"),
  /** Arguments: host name. */
  WARN_UNRESOLVABLE_HOST_NAME("Host name %s cannot be resolved"),
  /** Arguments: rate. */
  ERR_RATE_MONITOR_NO_SLASH("Rate '%s' has no '/' between count and duration"),
  /** Arguments: rate. */
  ERR_RATE_MONITOR_NO_COUNT("Rate '%s' has no count before the '/'"),
  /** Arguments: rate. */
  ERR_RATE_MONITOR_NO_DURATION("Rate '%s' has no duration after the '/'"),
  /** Arguments: rate. */
  ERR_RATE_MONITOR_COUNT_WITHOUT_INTEGER("Rate '%s' has a count without an integer"),
  /** Arguments: rate. */
  ERR_RATE_MONITOR_COUNT_NOT_GT_ZERO("Rate '%s' has a count that is not greater than zero"),
  /** Arguments: rate. */
  ERR_RATE_MONITOR_DURATION_WITHOUT_UNIT("Rate '%s' has a duration without a unit"),
  /** Arguments: rate. */
  ERR_RATE_MONITOR_DURATION_NOT_GT_ZERO("Rate '%s' has a duration that is not greater than zero"),
  /** Arguments: text, component. */
  ERR_RATE_MONITOR_INVALID_STRING_COMPONENT("'%s' has an unknown unit '%s'"),
  /** Arguments: vendor, runtime, version. */
  WARN_PLATFORM_SUPPORT_UNKNOWN("Java platform %s %s %s is not recognized"),
  /** Arguments: version, vendor, runtime. */
  WARN_PLATFORM_SUPPORT_DEPRECATED("Java %s from %s %s is deprecated"),
  /** Arguments: version, vendor, runtime, preferred version. */
  WARN_PLATFORM_SUPPORT_DEPRECATED_2("Java %s from %s %s is deprecated; Java %s is preferred"),
  /** Arguments: vendor, runtime, version. */
  WARN_PLATFORM_SUPPORT_EVALUATION_ONLY("Java platform %s %s %s is for evaluation only"),
  /** Arguments: vendor, runtime, version. */
  WARN_PLATFORM_SUPPORT_EXPERIMENTAL("Java platform %s %s %s is experimental"),
  /** Arguments: version, vendor, runtime, minimum version. */
  ERR_PLATFORM_SUPPORT_RETIRED("Java %s from %s %s is retired; Java %s or later is required"),
  /** Arguments: version, vendor, runtime, minimum version, preferred version. */
  ERR_PLATFORM_SUPPORT_RETIRED_2(
      "Java %s from %s %s is retired; Java %s or later is required and Java %s is preferred"),
  /** Arguments: vendor, runtime, version. */
  ERR_PLATFORM_SUPPORT_UNSUPPORTED("Java platform %s %s %s is not supported"),
  /** Arguments: vendor, runtime, version. */
  ERR_PLATFORM_SUPPORT_INCOMPATIBLE("Java platform %s %s %s is incompatible"),
  /** Arguments: minimum version. */
  ERR_PLATFORM_SUPPORT_MINIMUM("Java %s or later is required");

  /**
   * A text with %s markers, filled in turn by the arguments given to get. The arguments must come
   * in the order named in each constant's comment. That order is not uniform:
   * WARN_PLATFORM_SUPPORT_UNKNOWN takes the vendor first, WARN_PLATFORM_SUPPORT_DEPRECATED the
   * version first.
   */
  private final String format;

  private UBIDCommonMessages(final String format)
  {
    this.format = format;
  }

  /**
   * Makes this message with its arguments.
   *
   * @param args The arguments, in the order that the format names them.
   *
   * @return The message.
   */
  public Message get(final Object... args)
  {
    // Arguments are used positionally, so a caller that swaps two arguments gets a wrong message,
    // not an error. For example, ERR_RATE_MONITOR_INVALID_STRING_COMPONENT with "fortnight" twice
    // gives "'fortnight' has an unknown unit 'fortnight'". A constant with two markers, such as
    // ERR_CANNOT_RENAME_FILE, needs two arguments; the file comes before the backup.
    return Message.format(format, args);
  }
}
