package com.unboundid.common.util;

import com.unboundid.util.StaticUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class defines a FileDigest that has the ability to calculate
 * a MessageDigest on the supplied File.
 */
public class FileDigest
{
  /**
   * This is a prototype that is never fed data itself. Each call works on a clone, so one instance
   * can serve several files, even concurrently.
   */
  private MessageDigest messageDigest;


  /**
   * Create an MD5 based FileDigest.
   * @return a new MD5 based file digest.
   */
  public static FileDigest usingMd5()
  {
    try
    {
      return new FileDigest("MD5");
    }
    catch (NoSuchAlgorithmException e)
    {
      // Returns null if the platform lacks the algorithm; callers must check for it.
      return null;
    }
  }

  /**
   * Returns the MD5 hex string for the supplied file
   * 
   * @param file
   *          The file to obtain the MD5 for.
   * @return The hex string of the calculated MD5.
   * @throws IOException
   *           If there was a problem calculating the MD5.
   */
  public String hexStringForFile(
      final File file) throws IOException
  {
    final byte[] b = digestForFile(file);
    if (b != null)
    {
      return getHexString(b);
    }
    return null;
  }

  /**
   * Calculate the digest for the supplied file. The digest represented as a byte[].
   * @param file The file to create a digest for.
   * @return The digest.
   * @throws IOException If a problem occurred.
   */
  public byte[] digestForFile(
      final File file) throws IOException
  {
    MessageDigest localMessageDigest = null;
    try
    {
      // If the digest cannot be cloned this returns null, and hexStringForFile passes that null
      // on.
      localMessageDigest = (MessageDigest)messageDigest.clone();
    }
    catch (final CloneNotSupportedException cnse)
    {
      return null;
    }

    InputStream is = new FileInputStream(file);
    try
    {
      is = new DigestInputStream(is, localMessageDigest);
      final byte[] buffer = new byte[1024];
      int numRead = 0;
      // Reading to end of file is what feeds the digest; the buffer contents are discarded.
      do
      {
        numRead = is.read(buffer);
      }
      while (numRead != -1);
      return localMessageDigest.digest();
    }
    finally
    {
      try
      {
        is.close();
      }
      catch (final IOException e)
      {
        // do nothing.
      }
    }
  }

  private FileDigest(final String algorithm)
  throws NoSuchAlgorithmException
  {
    this.messageDigest = MessageDigest.getInstance(algorithm);
  }

  private static String getHexString(final byte[] byteArray)
  {
    final StringBuilder buffer = new StringBuilder(2 * byteArray.length);
    for (final byte b : byteArray)
    {
      // Two hex characters per byte, so a 16-byte MD5 gives a 32-character string.
      buffer.append(StaticUtils.toHex(b));
    }
    return buffer.toString();
  }


}
