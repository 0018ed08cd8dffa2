package com.unboundid.common.types;

import com.unboundid.messages.Message;

/**
 * Thrown when a value's text cannot be parsed.
 */
public class SyntaxException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * Creates an exception.
   *
   * @param message What is wrong with the text.
   */
  public SyntaxException(final Message message)
  {
    // Only the message text is kept. RateTest compares getMessage with the formatted message.
    super(message.toString());
  }
}
