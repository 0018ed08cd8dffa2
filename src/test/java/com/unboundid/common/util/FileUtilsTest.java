/*
 * Exercises FileUtils in a temporary folder: copying, moving, renaming and deleting files, the
 * refusals of copyFile, relative paths and path comparison, template substitution and reading zip
 * archives. The read helper decodes a file as UTF-8. The file helper writes content and returns
 * the new file, so each test can state its inputs in one line.
 */
package com.unboundid.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.unboundid.common.util.tools.ToolConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest
{
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  private static String read(final File file) throws IOException
  {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  private File file(final File dir, final String name, final String content) throws IOException
  {
    final File file = new File(dir, name);
    FileUtils.writeToFile(file, content);
    return file;
  }

  @Test
  public void copyMoveRenameAndDelete() throws Exception
  {
    final File tree = temp.newFolder();
    final File source = file(tree, "source.txt", "data");
    final File target = temp.newFolder();

    // copyFile takes a target directory and returns the new file inside it, and the source is left
    // in place.
    final File copy = FileUtils.copyFile(source, target);
    assertEquals("data", read(copy));
    assertTrue(source.exists());

    // moveFile leaves no source behind.
    final File moved = FileUtils.moveFile(source, temp.newFolder());
    assertEquals("data", read(moved));
    assertFalse(source.exists());

    final File existing = file(target, "existing.txt", "old");
    // Renaming onto an existing file replaces its content, turning "old" into "data", and removes
    // the renamed file.
    FileUtils.renameFile(copy, existing);
    assertEquals("data", read(existing));
    assertFalse(copy.exists());

    new File(tree, "sub").mkdir();
    file(new File(tree, "sub"), "inner.txt", "x");
    // The tree holds a subdirectory with a file, so deletion has to recurse; true reports that it
    // succeeded.
    assertTrue(FileUtils.recursiveDelete(tree));
    assertFalse(tree.exists());
  }

  private static void assertCopyRefused(final File file, final File dir, final String problem)
  {
    try
    {
      FileUtils.copyFile(file, dir);
      fail("copy of " + file + " to " + dir + " was not refused");
    }
    catch (final IOException expected)
    {
      assertEquals(problem, expected.getMessage());
    }
  }

  @Test
  public void copyFileRefusals() throws Exception
  {
    final File dir = temp.newFolder();
    final File file = file(dir, "f.txt", "x");
    final File missing = new File(dir, "missing");

    // Each case trips one check, in this order: a missing source, a source that is a directory, a
    // missing target directory, a target that is a file, and a target directory that already holds
    // the source, which would copy it onto itself.
    assertCopyRefused(missing, dir, "File " + missing + " does not exist");
    assertCopyRefused(dir, dir, dir + " is not a file");
    assertCopyRefused(file, missing, "Directory " + missing + " does not exist");
    assertCopyRefused(file, file, file + " is not a directory");
    assertCopyRefused(file, dir, file + " cannot be copied onto itself");
  }

  @Test
  public void paths() throws Exception
  {
    final File root = temp.getRoot();
    final File child = new File(root, "a" + File.separator + "b");

    // The relative path uses the platform separator.
    assertEquals("a" + File.separator + "b", FileUtils.getRelativePath(child, root));
    assertTrue(FileUtils.isDescendant(child, root));
    // A file is not its own descendant, and an ancestor is not a descendant of its child.
    assertFalse(FileUtils.isDescendant(root, root));
    assertFalse(FileUtils.isDescendant(root, child));
    // equals treats a/b/.. and a as the same file.
    assertTrue(FileUtils.equals(new File(child, ".."), new File(root, "a")));
    assertFalse(FileUtils.equals(child, root));
  }

  @Test
  public void searchAndReplaceInPlaceKeepsTheTemplate() throws Exception
  {
    final File template = file(temp.getRoot(), "t.conf", "x=${X}\nplain\n");

    // Each line is rewritten with the platform line separator, and the untouched template is saved
    // as t.conf.orig.
    FileUtils.searchAndReplace(template, Collections.singletonMap("X", "1"));
    assertEquals("x=1" + ToolConstants.EOL + "plain" + ToolConstants.EOL, read(template));
    assertEquals("x=${X}\nplain\n", read(new File(temp.getRoot(), "t.conf.orig")));

    // The second call yields x=2 even though t.conf no longer holds ${X}, so the substitution
    // reads from the saved .orig template.
    FileUtils.searchAndReplace(template, Collections.singletonMap("X", "2"));
    assertEquals("x=2" + ToolConstants.EOL + "plain" + ToolConstants.EOL, read(template));
  }

  @Test
  public void searchAndReplaceIntoATargetWithAPrelude() throws Exception
  {
    final File template = file(temp.getRoot(), "t.conf", "${A} and ${B}");
    final File target = new File(temp.getRoot(), "out.conf");
    final Map<String, String> values = new HashMap<String, String>();
    values.put("A", "one");
    values.put("B", "two");

    // The prelude lines are substituted too and written before the template. The last line gets a
    // separator even though the template had none.
    FileUtils.searchAndReplace(template, target, values, Arrays.asList("# ${A}"));
    assertEquals("# one" + ToolConstants.EOL + "one and two" + ToolConstants.EOL, read(target));
  }

  @Test
  public void zipContents() throws Exception
  {
    final File zip = new File(temp.getRoot(), "z.zip");
    final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
    // Writes a directory entry with no data, then two files; listZipContents reports all three in
    // archive order.
    out.putNextEntry(new ZipEntry("dir/"));
    out.putNextEntry(new ZipEntry("dir/a.txt"));
    out.write('A');
    out.putNextEntry(new ZipEntry("b.log"));
    out.write('B');
    out.close();

    assertEquals(Arrays.asList("dir/", "dir/a.txt", "b.log"), FileUtils.listZipContents(zip));
    // With no filter the directory entry is left out, which gives two files.
    assertEquals(2, FileUtils.getFileContentsFromZip(zip, null).size());
    final Map<File, byte[]> texts = FileUtils.getFileContentsFromZip(zip, new FilenameFilter()
    {
      @Override
      public boolean accept(final File dir, final String name)
      {
        return name.endsWith(".txt");
      }
    });
    assertEquals(1, texts.size());
    // Contents are keyed by a File built from the entry name.
    assertArrayEquals(new byte[] {'A'}, texts.get(new File("dir/a.txt")));
  }
}
