package com.unboundid.common.util;

import com.unboundid.common.messages.UBIDCommonMessages;
import com.unboundid.common.util.tools.ToolConstants;
import com.unboundid.messages.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The FileUtils class contains utility methods related to file operations.
 */
public class FileUtils
{
  /**
   * Recursively deletes the given File. {@link File#delete()} will fail if the
   * directory is not empty, so this method digs in and deletes the children
   * until the directory to delete is empty. If file does not exist, then
   * return without doing anything, as the file is already deleted.
   * 
   * @param file
   *          The File to recursively delete.
   * @return <code>true</code> if and only if the file or directory is
   *         successfully deleted; <code>false</code> otherwise
   */
  public static boolean recursiveDelete(final File file) 
  {
    // A missing file counts as already deleted.
    if (!file.exists())
    {
      return true;
    }

    boolean successful = true;

    if (file.isDirectory()) 
    {
      final File [] childList = file.listFiles();
      if (childList != null)
      {
        // List is null if there's an I/O error.
        // There's obviously not much we can do to remedy that.
        // Assume success.
        for (File f : childList)
        {
          // The loop keeps going after a failed child so as much as possible is removed; one
          // failure makes the whole result false.
          successful &= recursiveDelete(f);
        }
      }
    }
    
    // successful = true * deleted.
    // successful = false * anything else.
    return successful & file.delete();
  }
  
  /**
   * Copies the given file to the given directory. This expects the new file
   * to have the same name.
   * 
   * @param fileToCopy The file to copy.
   * @param targetDirectory The directory to move the file to.
   * @return The new File object pointing to the newly moved file.
   * @throws IOException If there is a problem.
   */
  public static File copyFile(
      final File fileToCopy,
      final File targetDirectory) throws IOException
  {
    return copyFile(fileToCopy, targetDirectory, fileToCopy.getName());
  }

  /**
   * Copies the given file to the given directory.
   * 
   * @param fileToCopy The file to copy.
   * @param targetDirectory The directory to move the file to.
   * @param newName The name of the copied file in the target directory.
   * @return The new File object pointing to the newly moved file.
   * @throws IOException If there is a problem.
   */
  public static File copyFile(
      final File fileToCopy,
      final File targetDirectory, final String newName) throws IOException
  {
    // The checks run in this order, so each problem gets its own message before anything is
    // opened.
    if (!fileToCopy.exists())
    {
      final Message message = 
              UBIDCommonMessages.ERR_MOVEFILE_NO_SUCH_FILE.get(
                      fileToCopy.getPath());
      throw new IOException(message.toString());
    }
    else if (!fileToCopy.isFile())
    {
      final Message message = 
              UBIDCommonMessages.ERR_MOVEFILE_NOT_FILE.get(
                      fileToCopy.getPath());
      throw new IOException(message.toString());
    }
    else if (!targetDirectory.exists())
    {
      final Message message = 
              UBIDCommonMessages.ERR_MOVEFILE_NO_SUCH_DIRECTORY.get(
                      targetDirectory.getPath());
      throw new IOException(message.toString());
    }
    else if (!targetDirectory.isDirectory())
    {
      final Message message = 
              UBIDCommonMessages.ERR_MOVEFILE_NOT_DIRECTORY.
                      get(targetDirectory.getPath());
      throw new IOException(message.toString());
    }
    
    // An existing file with this name is overwritten (append is false).
    final File newFile = new File(targetDirectory.getPath() 
            + File.separator + 
            newName);
    // Opening the target would truncate the source if both are the same file.
    if (equals(newFile, fileToCopy))
    {
      final Message message =
              UBIDCommonMessages.ERR_COPYFILE_SAME_FILE.get(fileToCopy.getPath());
      throw new IOException(message.toString());
    }
    FileInputStream inputStream = null;
    FileOutputStream outputStream = null;
    try
    {
      inputStream = new FileInputStream(fileToCopy);
      outputStream = new FileOutputStream(newFile, false);
      final byte[] buffer = new byte[8192];
      while (true)
      {
        final int bytesRead = inputStream.read(buffer);
        if (bytesRead < 0)
        {
          break;
        }
        outputStream.write(buffer, 0, bytesRead);
      }
    }
    finally
    {
      // The output is closed first, flushing written data before the source is released.
      close(outputStream);
      close(inputStream);
    }
    return newFile;
  }
  
  /**
   * Moves the given file to the given directory.
   * 
   * @param fileToMove The file to move.
   * @param targetDirectory The directory to move the file to.
   * @return The new File object pointing to the newly moved file.
   * @throws IOException If there is a problem.
   */
  public static File moveFile(final File fileToMove,
                              final File targetDirectory) throws IOException
  {
    final File newFile = copyFile(fileToMove, targetDirectory);
    // The source is deleted only after the copy has completed without an exception.
    if (!fileToMove.delete())
    {
      throw new IOException(
          UBIDCommonMessages.ERR_CANNOT_DELETE_FILE.get(fileToMove.getPath()).toString());
    }
    return newFile;
  }
  
  /**
   * Renames the given file to the given target file. This will remove any
   * existing file that happens to currently exist at the target destination.
   * 
   * @param fileToRename The file to rename.
   * @param target The target of the rename operation.
   * @throws IOException If the target cannot be removed or the rename fails.
   */
  public static void renameFile(
      final File fileToRename,
      final File target) throws IOException
  {
    // Null arguments are silently ignored rather than reported.
    if ((fileToRename == null) || (target == null))
    {
      return;
    }
    
    // This lock is on the File object, so it only orders callers sharing that instance; other
    // processes and equal File objects are not excluded.
    synchronized (target)
    {
      // An existing target is removed first because renameTo may fail when the destination exists.
      if (target.exists() && !target.delete())
      {
        final Message message = 
                UBIDCommonMessages.ERR_RENAMEFILE_CANNOT_DELETE_TARGET.
                get(target.getPath());
        throw new IOException(message.toString());
      }
    }
    
    if (!fileToRename.renameTo(target))
    {
      final Message message = 
              UBIDCommonMessages.ERR_RENAMEFILE_CANNOT_RENAME.get(
                      fileToRename.getPath(),
                      target.getPath());
      throw new IOException(message.toString());
    }
  }

  /**
   * Primes the OS file cache by reading the files and directories under
   * the supplied File. Actual data is read in to the buffer and discarded.
   * @param f The file/directory to Prime.
   * @return The total number of bytes read.
   */
  public static long primeFilesRecursively(final File f)
  {
    // One 64 KiB buffer is shared through the whole recursion to avoid allocating one per file.
    final byte[] buffer = new byte[65536];
    return primeFilesRecursively(f, buffer);
  }

  private static long primeFilesRecursively(
      final File f,
      final byte[] buffer)
  {
    long totalBytesRead = 0;
    if (f.isDirectory())
    {
      for (final File file : listFiles(f))
      {
        totalBytesRead += primeFilesRecursively(file, buffer);
      }
    }
    else
    {
      // Empty files are skipped. Read errors are swallowed, so the total counts only bytes
      // actually read.
      if (f.length() > 0)
      {
        FileInputStream fis = null;
        try
        {
          fis = new FileInputStream(f);
          int r = 0;
          while ((r = fis.read(buffer)) > 0)
          {
            totalBytesRead += r;
          }
        }
        catch (final Exception e)
        {
          // do nothing.
        }
        finally
        {
          if (fis != null)
          {
            try
            {
              fis.close();
            }
            catch (final IOException e)
            {
              // do nothing.
            }
          }
        }
      }
    }
    return totalBytesRead;
  }

  /**
   * Determines whether the given {@code descendant} is a 
   * descendant of the given {@code ancestor}. For the purposes 
   * of comparison, the canonical path is always used, if 
   * possible; otherwise, the given path is used.
   * 
   * @param descendant The potential descendant, as a directory 
   *          or file on the file system.
   * @param ancestor The potential ancestor, as a directory on 
   *          the file system.
   * @return True, if the given potential descendant is 
   *         actually a descendant (child, grandchild, etc.) 
   *         of the given potential ancestor.
   */
  public static boolean isDescendant(final File descendant, final File ancestor) {
    boolean isDescendant = false;
    
    if (descendant != null && ancestor != null) {
      File descendantCanonical;
      try {
        // If canonical resolution fails, the path as given is used, which may miss matches through
        // links or "..".
        descendantCanonical = descendant.getCanonicalFile();
      } catch (final IOException ioe) {
        descendantCanonical = descendant;
      }
  
      File ancestorCanonical;
      try {
        ancestorCanonical = ancestor.getCanonicalFile();
      } catch (final IOException ioe) {
        ancestorCanonical = ancestor;
      }
  
      // The walk starts at the parent, so a file is never its own descendant.
      File parent = descendantCanonical.getParentFile();
      while (parent != null && !isDescendant) {
        isDescendant = parent.equals(ancestorCanonical);
  
        if(!isDescendant) {
          parent = parent.getParentFile();
        }
      }
    }
    
    return isDescendant;
  }
 
  /**
   * Writes the contents of the supplied file to the supplied 
   * OutputStream.
   * @param output The output stream to write to.
   * @param fileToWrite The file to write out.
   * @throws IOException If an I/O problem occurs.
   */
  public static void writeContents(
      final OutputStream output,
      final File fileToWrite) throws IOException
  {
    // The same 8 KiB size is used for the stream buffer and the copy buffer.
    final int bufferSize = 8 * 1024;
    final BufferedInputStream input =
        new BufferedInputStream(
            new FileInputStream(fileToWrite), bufferSize);
    try
    {
      final byte[] buffer = new byte[bufferSize];
      int bytesRead;
      while((bytesRead = input.read(buffer)) != -1)
      {
        output.write(buffer, 0, bytesRead);
      }
    }
    finally
    {
      try
      {
        // Only the input is closed here; the caller keeps ownership of the output.
        input.close();
      }
      catch (final IOException e)
      {
        // ignore
      }
    }
  }

  /**
   * Write the supplied string to the supplied file. This method will create
   * the file if it does not already exist.
   * 
   * @param toFile
   *          The file to write to.
   * @param string
   *          The string to write to the file.
   * @throws IOException
   *           If there is a problem.
   */
  public static void writeToFile(
      final File toFile,
      final String string) throws IOException
  {
    // If the file already exists, opening the FileOutputStream truncates it before writing.
    if (!toFile.exists() && !toFile.createNewFile())
    {
      throw new IOException("Failed to create file " + toFile.getPath());
    }

    PrintWriter writer = null;
    try
    {
      writer = new PrintWriter(new FileOutputStream(toFile));
      writer.write(string);
      // PrintWriter hides write errors; checkError flushes and reports them.
      if (writer.checkError())
      {
        throw new IOException("Failed to write file " + toFile.getPath());
      }
    }
    finally
    {
      if (writer != null)
      {
        writer.close();
      }
    }
  }

  /**
   * Get the relative path of a File to a specific path.
   * E.g. file:/a/b/c/d converted to ancestor /a/b will be "c/d"
   * Both items are converted to canonical form.
   * 
   * @param file
   *          The File to convert.
   * @param ancestor
   *          The reference File used for making the path relative.
   * @return The value of path to file relative to ancestor.
   */
  public static String getRelativePath(final File file,
      final File ancestor)
  {
    String path;

    // This is the file for which we want to find the relative path
    path = getPath(file);

    // This is the File we want to find the relative path of file to
    if (ancestor != null)
    {
      path = getRelativePath(path, getPath(ancestor));
    }

    return path;
  }

  /**
   * Get the relative path of a File ancestor string to a specific path.
   * E.g. fileAncestor of /a/b/c/d converted to ancestor /a/b will be "c/d".
   * 
   * @param filePath
   *          The fileAncestor String to convert.
   * @param ancestor
   *          The reference File used for making the path relative.
   * @return The value of path to fileAncestor relative to ancestor.
   */
  public static String getRelativePath(String filePath, String ancestor)
  {
    // The prefix must end at a separator, so ancestor "/a/b" does not strip from "/a/bc/d".
    if ((ancestor != null) && filePath.startsWith(ancestor)
        && ((filePath.length() == ancestor.length()) || ancestor.endsWith(File.separator)
            || filePath.startsWith(File.separator, ancestor.length())))
    {
      // chop off ancestor
      filePath = filePath.substring(ancestor.length());
      // The separator is removed so the result starts with a name, e.g. "/a/b/c/d" against "/a/b"
      // gives "c/d".
      if (filePath.startsWith(File.separator))
      {
        // chop off leading separator
        filePath = filePath.substring(File.separator.length());
      }
    }
    return filePath;
  }

  /**
   * Get the canonical path for the supplied File.
   * 
   * @param file
   *          The File to calculate the canonical path for.
   * @return The canonical path for the supplied File.
   */
  public static String getCanonicalPath(final File file)
  {
    String path;
    try
    {
      path = file.getCanonicalPath();
    }
    catch (IOException ioe)
    {
      path = file.getPath();
    }
    return path;
  }

  /**
   * Determines if the first file is equal to the second file. The canonical
   * files are compared using {@link File#equals}; if a canonical file cannot
   * be determined, the given file is used instead. Two {@code null} files are
   * considered equal.
   *
   * @param file1
   *          one file
   * @param file2
   *          another file
   * @return whether the files are equal.
   */
  public static boolean equals(final File file1, final File file2)
  {
    // Both null counts as equal; exactly one null counts as unequal.
    if ((file1 == null) && (file2 == null))
    {
      return true;
    }
    else if ((file1 == null) || (file2 == null))
    {
      return false;
    }
    File f1, f2;
    try
    {
      f1 = file1.getCanonicalFile();
    }
    catch (IOException ioe)
    {
      f1 = file1;
    }
    try
    {
      f2 = file2.getCanonicalFile();
    }
    catch (IOException ioe)
    {
      f2 = file2;
    }
    if (f1.equals(f2))
    {
      return true;
    }
    return false;
  }

  /**
   * Recursively deletes the supplied {@code file} and all of its descendants.
   *
   * @param file The file or directory to recursively delete.
   *
   * @return {@code true} if {@code file} was fully deleted. {@code false} if
   * {@code file} could not be fully deleted.
   */
  public static boolean deleteFileRecursively(final File file)
  {
    // This stops at the first failure, unlike recursiveDelete. A directory whose listing is null
    // is left in place, yet still reports true.
    if (file.isDirectory())
    {
      final String[] children = file.list();
      if (children != null)
      {
        // For null, there is an I/O error. There isn't much we can do about that.
        // Assume success.
        for (final String childName : children)
        {
          if (!deleteFileRecursively(new File(file, childName)))
          {
            return false;
          }
        }
        if (!file.delete())
        {
          return false;
        }
      }
    }
    else
    {
      if (!file.delete())
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Retrieves the canonical path for the given file object, or, if no such
   * canonical path exists, the path of the file object as given.
   *
   * @param f The file object for which to retrieve the canonical path. It may
   *          be <code>null</code>.
   * @return The canonical path for the given file object, or <code>null</code>
   *         if the file object is <code>null</code>.
   */
  public static String getPath(File f)
  {
    String path = null;

    if(f != null)
    {
      try
      {
        // On failure f keeps the original object, so its given path is returned.
        f = f.getCanonicalFile();
      }
      catch(final IOException e)
      {
        // Ignore.
      }

      path = f.toString();
    }

    return path;
  }
  
  /**
   * Searches the given template file for tokens of the format <code>${XYZ}</code>, 
   * where <code>XYZ</code> is the name of a variable contained in the given mapping 
   * of variable names to values. This overwrites the template file itself with the 
   * variables replaced with the values from the given mapping.
   * 
   * @param templateFile The template file in which to search for tokens and 
   *                     replace content.
   * @param valueMap The mapping of variable name to value, with which to populate 
   *                 the file.
   * @throws IOException Thrown if there is a problem reading, writing, or otherwise
   *                     manipulating the file.
   */
  public static void searchAndReplace(
      final File templateFile,
      final Map<String, String> valueMap) throws IOException
  {
    final File backup = new File(templateFile.getParentFile(),
                                 templateFile.getName() + ".orig");
    // An existing backup is kept and reused, so a repeated call fills in the pristine template
    // rather than an already substituted file.
    if(! backup.exists() && ! templateFile.renameTo(backup))
    {
      throw new IOException(
          UBIDCommonMessages.ERR_CANNOT_RENAME_FILE.get(templateFile.getPath(),
                               backup.getPath()).toString());
    }
    // Get rid of the old path.
    if(templateFile.exists() && ! templateFile.delete())
    {
      throw new IOException(
          UBIDCommonMessages.ERR_CANNOT_DELETE_FILE.get(templateFile.getPath())
                               .toString());
    }
    // The backup is the source and the original name is rewritten from it.
    searchAndReplace(backup, templateFile, valueMap, null);
  }
  
  /**
   * Searches the given template file for tokens of the format <code>${XYZ}</code>, 
   * where <code>XYZ</code> is the name of a variable contained in the given mapping 
   * of variable names to values. This writes the contents of the template file 
   * with the variables replaced with the values from the given mapping into the 
   * given target file.
   * 
   * @param templateFile The template file in which to search for tokens and 
   *                     replace content.
   * @param targetFile The cleansed file that is to be the result.
   * @param valueMap The mapping of variable name to value, with which to populate 
   *                 the file.
   * @param prelude Any lines which are to be added to the start of the file
   *                (or null) to add none.
   * @throws IOException Thrown if there is a problem reading, writing, or otherwise 
   *                     manipulating the file(s).
   */
  public static void searchAndReplace(
      final File templateFile, 
      final File targetFile,
      final Map<String, String> valueMap,
      final List<String> prelude) throws IOException
  {
    FileReader sourceReader = null;
    BufferedReader reader = null;
    Writer writer = null;
    
    try 
    {
      sourceReader = new FileReader(templateFile);
      reader = new BufferedReader(sourceReader);
      // FileWriter truncates the target. Line endings become ToolConstants.EOL whatever the
      // template used.
      writer = new FileWriter(targetFile);

      if(prelude != null)
      {
        for(final String line : prelude)
        {
          writer.write(replace(line, valueMap));
          writer.write(ToolConstants.EOL);
        }
      }

      String line;
      while(null != (line = reader.readLine())) 
      {
        writer.write(replace(line, valueMap));
        writer.write(ToolConstants.EOL);
      }
      // Flushed here so that a write failure is thrown, not swallowed by close.
      writer.flush();
    } 
    finally 
    {
      // Closing the BufferedReader also closes the FileReader inside it; the bare reader is closed
      // only if wrapping never happened.
      if(reader != null) 
      {
        close(reader);
      } 
      else 
      {
        close(sourceReader);
      }
      
      close(writer);
    }
  }

  private static String replace(String line, final Map<String, String> valueMap) 
  {
    // This shortcut skips lines with no "${". Values are inserted literally, and a value
    // containing another token may be replaced again depending on key order.
    if(line.contains("${")) 
    {
      for(final String variableName : valueMap.keySet()) 
      {
        final String variable = "${" + variableName + "}";
        if(line.contains(variable)) 
        {
          // A key whose value is null makes String.replace throw NullPointerException.
          line = line.replace(variable, valueMap.get(variableName));
        }
      }
    }
    return line;
  }
  
  /**
   * Enumerates the paths of the contents of the given zip file.
   * 
   * @param zipArchive The zip archive file.
   * 
   * @return The list of paths (strings).
   * 
   * @throws IOException The exception.
   */
  public static List<String> listZipContents(
      final File zipArchive) throws IOException
  {
    FileInputStream fis = null;
    ZipInputStream zis = null;
    
    try 
    {
      fis = new FileInputStream(zipArchive);
      zis = new ZipInputStream(fis);
      
      ZipEntry zipEntry;
      final List<String> contents = new ArrayList<String>();
      while((zipEntry = zis.getNextEntry()) != null) 
      {
        contents.add(zipEntry.getName());
      }

      return contents;
    } 
    finally 
    {
      // Closing the ZipInputStream closes fis too; the second close is harmless.
      if(zis != null) 
      {
        try 
        {
          zis.close();
        } 
        catch(final Exception e) 
        {
          // do nothing
        }
      }
      
      if(fis != null) 
      {
        try 
        {
          fis.close();
        } 
        catch(final Exception e) 
        {
          // do nothing
        }
      }
    }
  }

  /**
   * Returns a listing of the files contained in the given directory.
   * 
   * @param file The directory.
   * 
   * @return The list of files contained therein.
   */
  public static File[] listFiles(
      final File file)
  {
    // Null, non-directory or unreadable input all give an empty array, never null, so callers can
    // loop without checks.
    if((file != null) && file.isDirectory())
    {
      try
      {
        final File[] files = file.listFiles();

        if(files != null) 
        {
          return files;
        }
      }
      catch(Exception e)
      {
        // just fall through and return empty list
      }
    }

    return new File[]{};
  }

  /**
   * Closes the given reader.
   * 
   * @param reader The reader to close.
   */
  public static void close(Reader reader)
  {
    if(reader != null)
    {
      try
      {
        reader.close();
      } 
      catch(IOException ioe)
      {
        // nothing to do
      }
    }
  }

  /**
   * Closes the given writer.
   * 
   * @param writer The writer to close.
   */
  public static void close(Writer writer)
  {
    if(writer != null)
    {
      try
      {
        writer.close();
      } 
      catch(IOException ioe)
      {
        // nothing to do
      }
    }
  }

  /**
   * Closes the given input stream.
   * 
   * @param inputStream The input stream to close.
   */
  public static void close(final InputStream inputStream) 
  {
    if(inputStream != null) 
    {
      try 
      {
        inputStream.close();
      } 
      catch(final IOException e) 
      {
        // There's nothing to do.
      }
    }
  }

  /**
   * Closes the given output stream.
   * 
   * @param outputStream The output stream to close.
   */
  public static void close(final OutputStream outputStream) 
  {
    if(outputStream != null) 
    {
      try 
      {
        // Flush is tried separately so that a flush failure does not prevent close.
        outputStream.flush();
      } 
      catch(final IOException e) 
      {
        // There's nothing to do.
      }
      
      try 
      {
        outputStream.close();
      } 
      catch(final IOException e) 
      {
        // There's nothing to do.
      }
    }
  }

  /**
   * Extracts a list of filenames from a zip file and returns in a map file objects to byte arrays containing
   * the file content. Directories will not be returned. An optional FilenameFilter can be used to limit the list
   * of files returned to those of interest.
   * @param zipFile the containing the content
   * @param filter an optional filter (if null no filter is used)
   * @return a Map containing the contents of the zip file
   * @throws java.io.IOException if an error occurs reading the zip file
   */
  public static Map<File,byte[]> getFileContentsFromZip(File zipFile, FilenameFilter filter)
  throws IOException
  {
    // read the contents of the zip file
    ZipInputStream zipInputStream = null;
    try
    {
      zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
      Map<File,byte[]> extractedFiles = new LinkedHashMap<File,byte[]>();
      // One buffer and one byte stream are reused for all entries; reset clears the previous
      // entry's bytes.
      ByteArrayOutputStream bout = new ByteArrayOutputStream(8192);
      byte buffer[] = new byte[8192];
      for (ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry())
      {
        // skip directories and entries rejected by the filter
        File file = new File(entry.getName());
        // The filter sees the entry path's parent, which is null for top-level entries, and its
        // name. Directories are always skipped.
        if (entry.isDirectory() || (null != filter) && filter.accept(file.getParentFile(), file.getName()) == false)
        {
          continue;
        }
        bout.reset();
        for (int bytesRead = zipInputStream.read(buffer); bytesRead > 0; bytesRead = zipInputStream.read(buffer))
        {
          bout.write(buffer, 0, bytesRead);
        }
        zipInputStream.closeEntry();
        // Keys are built from entry names, so a later duplicate name replaces the earlier
        // contents. LinkedHashMap keeps archive order.
        extractedFiles.put(file, bout.toByteArray());
      }
      return extractedFiles;
    }
    finally
    {
      close(zipInputStream);
    }
  }

}
