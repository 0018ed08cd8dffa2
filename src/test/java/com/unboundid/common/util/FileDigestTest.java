/*
 * Writes a known sentence to a temporary file and checks the hex text of its MD5 digest against a
 * fixed expected value.
 */
package com.unboundid.common.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDigestTest
{
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  @Test
  public void md5OfAFile() throws Exception
  {
    final File file = temp.newFile();
    FileUtils.writeToFile(file, "The quick brown fox jumps over the lazy dog");

    assertEquals("9e107d9d372bb6826bd81d3542a419d6", FileDigest.usingMd5().hexStringForFile(file));
  }
}
