/*
 * Checks JavaSupportMatrix against a small matrix with default minimum and preferred versions,
 * plus one vendor and runtime that has its own minimum, preferred and per-version levels. The
 * support helper fakes the java.vendor, java.runtime.name and java.version properties, asks the
 * matrix for a level and collects its messages in the shared list. lastMessage therefore reads the
 * newest message, and a test clears the list when it needs a fresh count.
 */
package com.unboundid.common.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.unboundid.messages.Message;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class JavaSupportMatrixTest
{
  /**
   * Keys for one vendor and runtime are their names joined with '-' before the suffix. The
   * backslash escapes keep the spaces as part of a properties key.
   */
  private static final String ORACLE_SE = "Oracle\\ Corporation-Java(TM)\\ SE\\ Runtime\\ Environment-";

  /**
   * The level Supported is written in mixed case, which the matrix accepts.
   */
  private static final String MATRIX = "default-minimum=1.8\n"
      + "default-preferred=11\n"
      + ORACLE_SE + "minimum=11\n"
      + ORACLE_SE + "preferred=17\n"
      + ORACLE_SE + "17=Supported\n"
      + ORACLE_SE + "11=deprecated\n"
      + ORACLE_SE + "1.8=retired\n";

  private final List<Message> messages = new ArrayList<Message>();

  private static JavaSupportMatrix matrix() throws Exception
  {
    return new JavaSupportMatrix(new ByteArrayInputStream(MATRIX.getBytes("ISO-8859-1")));
  }

  private PlatformSupport support(final String vendor, final String version) throws Exception
  {
    final Properties system = new Properties();
    system.setProperty("java.vendor", vendor);
    system.setProperty("java.runtime.name", "Java(TM) SE Runtime Environment");
    system.setProperty("java.version", version);
    return matrix().getSupport(system, messages);
  }

  private String lastMessage()
  {
    return messages.get(messages.size() - 1).toString();
  }

  @Test
  public void supportLevelsFromTheMatrix() throws Exception
  {
    // 17.0.2 reduces to version 17, which the matrix marks as supported, and a supported platform
    // adds no message.
    assertEquals(PlatformSupport.SUPPORTED, support("Oracle Corporation", "17.0.2"));
    assertTrue(messages.isEmpty());

    // 11.0.20 reduces to 11, which is deprecated. The preferred version 17 in the message comes
    // from the vendor's own key, not from default-preferred 11.
    assertEquals(PlatformSupport.DEPRECATED, support("Oracle Corporation", "11.0.20"));
    assertEquals("Java 11.0.20 from Oracle Corporation Java(TM) SE Runtime Environment is"
                 + " deprecated; Java 17 is preferred", lastMessage());

    // 1.8.0_292 reduces to 1.8 by its first two numbers. It is retired, so the message names the
    // vendor minimum 11 and the preferred 17.
    assertEquals(PlatformSupport.RETIRED, support("Oracle Corporation", "1.8.0_292"));
    assertEquals("Java 1.8.0_292 from Oracle Corporation Java(TM) SE Runtime Environment is"
                 + " retired; Java 11 or later is required and Java 17 is preferred",
                 lastMessage());
  }

  @Test
  public void unknownVendorIsRetiredOnlyBelowTheDefaultMinimum() throws Exception
  {
    // 1.7.0_80 reduces to 1.7, which is below default-minimum 1.8. A vendor without keys is
    // therefore still retired and told the default minimum.
    assertEquals(PlatformSupport.RETIRED, support("Example Inc.", "1.7.0_80"));
    assertEquals("Java 1.8 or later is required", lastMessage());

    messages.clear();
    // Version 21 is not below the default minimum, but the vendor has no entry, so the level is
    // unrecognized. Two messages are expected, and the first names the vendor.
    assertEquals(PlatformSupport.UNRECOGNIZED, support("Example Inc.", "21-ea"));
    assertEquals(2, messages.size());
    assertTrue(messages.get(0).toString().contains("Example Inc."));
  }

  @Test
  public void unparseableVersionIsUnrecognized() throws Exception
  {
    // "abc" has no leading digits, so JavaVersion.valueOfString matches no version and the
    // platform is unrecognized.
    assertEquals(PlatformSupport.UNRECOGNIZED, support("Oracle Corporation", "abc"));
    assertTrue(messages.get(0).toString().contains("abc"));
    assertEquals("Java platform Oracle Corporation Java(TM) SE Runtime Environment abc is not"
                 + " recognized", lastMessage());
  }

  @Test
  public void minimumAndPreferredFallBackToTheDefaults() throws Exception
  {
    final JavaSupportMatrix matrix = matrix();
    // The named vendor and runtime take their own minimum 11 and preferred 17. A pair without keys
    // falls back to default-minimum 1.8 and default-preferred 11.
    assertEquals(JavaVersion.JAVA_11, matrix.getMinimumVersion(JavaVendor.ORACLE, JavaRuntime.JAVA_SE));
    assertEquals(JavaVersion.JAVA_17,
                 matrix.getPreferredVersion(JavaVendor.ORACLE, JavaRuntime.JAVA_SE));
    assertEquals(JavaVersion.JAVA_8, matrix.getMinimumVersion(JavaVendor.AZUL, JavaRuntime.OPENJDK));
    assertEquals(JavaVersion.JAVA_11,
                 matrix.getPreferredVersion(JavaVendor.AZUL, JavaRuntime.OPENJDK));
  }

  @Test
  public void matrixWithoutDefaultsIsRefused()
  {
    final Properties properties = new Properties();
    properties.setProperty("default-minimum", "1.8");
    try
    {
      // Both defaults are required, so with default-preferred absent the constructor refuses the
      // matrix and its message names the missing key.
      new JavaSupportMatrix(properties);
      fail("a matrix without default-preferred was accepted");
    }
    catch (final IllegalArgumentException expected)
    {
      assertTrue(expected.getMessage().contains("preferred"));
    }
  }
}
