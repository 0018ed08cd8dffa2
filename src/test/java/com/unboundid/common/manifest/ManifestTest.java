/*
 * Builds a small tree in a temporary folder before each test, makes manifests of it with
 * ManifestGenerator and checks their records, their XML round trip through Manifest.write and
 * Manifest.read, and the failure on a malformed document. Records are looked up by relative path
 * through byPath. writeAndRead passes a manifest through an in-memory byte buffer, so no manifest
 * file is written.
 */
package com.unboundid.common.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.unboundid.common.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ManifestTest
{
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private File root;

  @Before
  public void makeTree() throws Exception
  {
    // The tree holds four entries: the root, a.txt with five bytes, the directory sub and the
    // empty file sub/b.txt. The expected lengths and checksums below come from these contents.
    root = temp.newFolder("root");
    FileUtils.writeToFile(new File(root, "a.txt"), "hello");
    final File sub = new File(root, "sub");
    sub.mkdir();
    FileUtils.writeToFile(new File(sub, "b.txt"), "");
  }

  /**
   * Keys each record by its relative path. Records sharing a path would overwrite one another, so
   * the size check below relies on every path being distinct.
   */
  private static Map<String, FileRecord> byPath(final Manifest manifest)
  {
    final Map<String, FileRecord> map = new HashMap<String, FileRecord>();
    for (final FileRecord record : manifest.getRecords())
    {
      map.put(record.getRelativePath(), record);
    }
    return map;
  }

  @Test
  public void recordsPathsTypesLengthsAndChecksums()
  {
    final Map<String, FileRecord> records = byPath(ManifestGenerator.createFromRoot(root));

    assertEquals(4, records.size());
    // The root itself is recorded under the empty path, and nested paths use '/' as in sub/b.txt.
    assertEquals(FileRecord.Type.DIRECTORY, records.get("").getType());
    assertEquals(FileRecord.Type.DIRECTORY, records.get("sub").getType());
    // Directories carry no checksum.
    assertNull(records.get("sub").getChecksum());
    final FileRecord a = records.get("a.txt");
    assertEquals(FileRecord.Type.FILE, a.getType());
    // Five is the byte count of "hello".
    assertEquals(Long.valueOf(5), a.getLength());
    assertEquals("5d41402abc4b2a76b9719d911017c592", a.getChecksum());
    // The modified time is compared in milliseconds with what the file system reports for the same
    // file.
    assertEquals(new File(root, "a.txt").lastModified(), a.getLastModified().getTime());
    assertEquals("d41d8cd98f00b204e9800998ecf8427e", records.get("sub/b.txt").getChecksum());
  }

  @Test
  public void pathsAndTypesOnly()
  {
    final ManifestGenerator generator = new ManifestGenerator();
    generator.setPathsAndTypesOnly(true);
    final FileRecord a = byPath(generator.create(root)).get("a.txt");

    assertEquals(FileRecord.Type.FILE, a.getType());
    assertNull(a.getLength());
    assertNull(a.getLastModified());
    assertNull(a.getChecksum());
  }

  private static Manifest writeAndRead(final Manifest manifest, final Set<Manifest.Option> options)
      throws IOException
  {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    manifest.write(out, options);
    return Manifest.read(new ByteArrayInputStream(out.toByteArray()));
  }

  @Test
  public void writtenManifestReadsBackEqual() throws Exception
  {
    final Manifest manifest = ManifestGenerator.createFromRoot(root);

    // Records are compared as sets, so the order of the file elements in the document does not
    // matter.
    assertEquals(manifest.getRecords(), writeAndRead(manifest, null).getRecords());
  }

  @Test
  public void pathsAndTypesOnlyWriteReadsBackAsPathsOnlyManifest() throws Exception
  {
    final ManifestGenerator pathsOnly = new ManifestGenerator();
    pathsOnly.setPathsAndTypesOnly(true);

    // Writing with PATHS_AND_TYPES_ONLY drops the length, time and checksum. The records read back
    // should therefore equal those of a generator set to paths and types only.
    assertEquals(pathsOnly.create(root).getRecords(),
                 writeAndRead(ManifestGenerator.createFromRoot(root),
                              EnumSet.of(Manifest.Option.PATHS_AND_TYPES_ONLY)).getRecords());
  }

  @Test
  public void malformedDocumentIsAnIOException()
  {
    try
    {
      // The document breaks off inside an attribute, and Manifest.read turns the parser's
      // SAXException into an IOException.
      Manifest.read(new ByteArrayInputStream("<manifest><file path=".getBytes()));
      fail("a malformed manifest was read");
    }
    catch (final IOException expected)
    {
      // expected
    }
  }
}
