/*
 * Small stand-in for an outside library class that cannot be had here: a message is only its
 * text, made by the two factories that this library uses.
 */
package com.unboundid.messages;

/**
 * A message for the user.
 */
public final class Message
{
  private final String text;

  private Message(final String text)
  {
    this.text = text;
  }

  /**
   * Makes a message from a format and its arguments.
   *
   * @param format A {@link String#format} pattern.
   * @param args The arguments that fill the pattern.
   *
   * @return The message.
   */
  public static Message format(final String format, final Object... args)
  {
    return new Message(String.format(format, args));
  }

  /**
   * Makes a message from the string form of an object, such as an exception.
   *
   * @param object The object.
   *
   * @return The message.
   */
  public static Message fromObject(final Object object)
  {
    return new Message(String.valueOf(object));
  }

  /**
   * @return The text of the message.
   */
  @Override
  public String toString()
  {
    return text;
  }
}
