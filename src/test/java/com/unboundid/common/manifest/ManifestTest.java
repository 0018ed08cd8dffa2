package com.unboundid.common.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.unboundid.common.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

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
    root = temp.newFolder("root");
    FileUtils.writeToFile(new File(root, "a.txt"), "hello");
    final File sub = new File(root, "sub");
    sub.mkdir();
    FileUtils.writeToFile(new File(sub, "b.txt"), "");
  }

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
    assertEquals(FileRecord.Type.DIRECTORY, records.get("").getType());
    assertEquals(FileRecord.Type.DIRECTORY, records.get("sub").getType());
    assertNull(records.get("sub").getChecksum());
    final FileRecord a = records.get("a.txt");
    assertEquals(FileRecord.Type.FILE, a.getType());
    assertEquals(Long.valueOf(5), a.getLength());
    assertEquals("5d41402abc4b2a76b9719d911017c592", a.getChecksum());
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
}
