package com.unboundid.common.manifest;

import com.unboundid.common.manifest.Manifest.Option;
import com.unboundid.common.util.FileDigest;
import com.unboundid.common.util.FileUtils;
import com.unboundid.util.Validator;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.Attributes;

/**
 * Representation of a File or Directory at a point in time.
 */
public class FileRecord
{
  //------------------------------------------------------------------------------------------------
  /**
   * File vs Directory marker.
   */
  enum Type
  {
    /**
     * File
     */
    FILE,
    /**
     * Directory
     */
    DIRECTORY
  }

  //------------------------------------------------------------------------------------------------
  private static final Logger LOG = Logger.getLogger(FileRecord.class.getName());

  //------------------------------------------------------------------------------------------------
  // Known elements and attributes names
  private static final String ATTR_PATH = "path";
  private static final String ATTR_TYPE = "type";
  private static final String ATTR_CKSUM = "checksum";
  private static final String ATTR_LENGTH = "length";
  private static final String ATTR_MOD = "modified";

  //------------------------------------------------------------------------------------------------
  // Scalar fields
  private String relativePath;
  private Type type;
  private String checksum;
  private Long length;
  private Long lastModified;

  //------------------------------------------------------------------------------------------------
  /**
   * Factory method to generate a FileRecord from a file at a point in time.
   *
   * @param file Non-{@code null} internal point in a directory tree to convert to a record
   * @param root Root of directory structure encapsulating the file. This is used to make the
   *             file name relative to the root directory in the FileRecord
   * @param dig Non-{@code null} checksum for this element
   * @param options Process options, may be {@code null}
   * @return The FileRecord representing the file at this point in time
   */
  @SuppressWarnings("boxing")
  static FileRecord fromFile(final File file,
                             final File root,
                             final FileDigest dig,
                             final Set<Option> options)
  {
    Validator.ensureNotNull(file, root, dig);
    final FileRecord f = new FileRecord();
    Set<Option> o = (options == null) ? Collections.<Option>emptySet() : options;
    // Paths are stored normalized so records built on different platforms compare equal; a file
    // given as its own root yields an empty path rather than null.
    f.relativePath = normalizePath(FileUtils.getRelativePath(file, root));
    f.type = file.isFile() ? Type.FILE : Type.DIRECTORY;
    // With PATHS_AND_TYPES_ONLY the record keeps only path and type, leaving length, modified time
    // and checksum null, so equals still compares those nulls.
    if (!o.contains(Option.PATHS_AND_TYPES_ONLY))
    {
      f.length = file.length();
      f.lastModified = file.lastModified();

      // Directories never get a checksum; only regular files are read, which keeps the walk from
      // opening directories.
      if (file.isFile())
      {
        try
        {
          f.checksum = dig.hexStringForFile(file);
        }
        catch (IOException ioe)
        {
          // A failed digest is logged and the record is still returned with a null checksum, so
          // one unreadable file does not abort the whole manifest.
          LOG.log(Level.WARNING, "Error calculating checksum for " + file.getPath(), ioe);
        }
      }
    }
    return f;
  }

  //------------------------------------------------------------------------------------------------
  static FileRecord fromAttributes(final Attributes attrs)
  {
    final FileRecord fileRecord = new FileRecord();

    fileRecord.relativePath = attrs.getValue(ATTR_PATH);
    fileRecord.checksum = attrs.getValue(ATTR_CKSUM);

    final String sType = attrs.getValue(ATTR_TYPE);
    if (sType != null)
    {
      try
      {
        // Type is written in lower case by writeElement, so it is upper-cased here to match the
        // enum constant names.
        fileRecord.type = Type.valueOf(sType.toUpperCase());
      }
      catch (IllegalArgumentException iae)
      {
        LOG.log(Level.WARNING, "Illegal value " + sType + " for " + ATTR_TYPE + " attribute");
      }
    }

    final String sLength = attrs.getValue(ATTR_LENGTH);
    if (sLength != null)
    {
      try
      {
        // NumberFormatException extends IllegalArgumentException, so a non-numeric length is
        // caught here.
        fileRecord.length = Long.valueOf(sLength);
      }
      catch (IllegalArgumentException iae)
      {
        LOG.log(Level.WARNING, "Illegal value " + sLength + " for " + ATTR_LENGTH + " attribute");
      }
    }

    final String sMod = attrs.getValue(ATTR_MOD);
    if (sMod != null)
    {
      try
      {
        fileRecord.lastModified = Long.valueOf(sMod);
      }
      catch (IllegalArgumentException iae)
      {
        LOG.log(Level.WARNING, "Illegal value " + sMod + " for " + ATTR_MOD + " attribute");
      }
    }
    return fileRecord;
  }

  //------------------------------------------------------------------------------------------------
  /**
   * "Normalize" a path to ensure that there are no backslashes, no leading slash, no trailing
   * slash.
   * @param path Path string to be normalized - can be <code>null</code>
   * @return Normalized path, or empty string if path is <code>null</code>
   */
  static String normalizePath(final String path)
  {
    String p = (path == null) ? "" : path;
    // Backslashes are swapped first so the leading and trailing slash checks also catch Windows
    // separators; for example "\\a\\b\\" becomes "a/b".
    p = p.replaceAll("\\\\", "/");
    // Only one leading and one trailing slash are removed, so "//a//" becomes "/a/".
    if (p.startsWith("/"))
    {
      p = p.substring(1);
    }
    if (p.endsWith("/"))
    {
      p = p.substring(0, p.length() - 1);
    }
    return p;
  }

  //------------------------------------------------------------------------------------------------
  /**
   * @return Path relative to the root directory
   */
  public String getRelativePath()
  {
    return relativePath;
  }

  //------------------------------------------------------------------------------------------------
  /**
   * @return Type of file this record represents.
   */
  public Type getType()
  {
    return type;
  }

  //------------------------------------------------------------------------------------------------
  /**
   * @return Checksum, or <code>null</code> if either {@link Option#PATHS_AND_TYPES_ONLY} was
   *     selected or this is a directory
   */
  public String getChecksum()
  {
    return checksum;
  }

  //------------------------------------------------------------------------------------------------
  /**
   * @return Length, or <code>null</code> if {@link Option#PATHS_AND_TYPES_ONLY} was selected.
   */
  public Long getLength()
  {
    return length;
  }

  //------------------------------------------------------------------------------------------------
  /**
   * @return Last modified date, or <code>null</code> if {@link Option#PATHS_AND_TYPES_ONLY}
   *     was selected.
   */
  public Date getLastModified()
  {
    // A new Date is built on each call so callers cannot alter the stored millisecond value.
    return (lastModified != null) ? new Date(lastModified) : null;
  }

  //------------------------------------------------------------------------------------------------
  // For serialization

  /**
   * Write this as an XML element to the manifest file.
   *
   * @param writer XML stream writer
   *
   * @throws XMLStreamException If there is an error writing the record.
   */
  public void writeElement(final XMLStreamWriter writer)
      throws XMLStreamException
  {
    writeElement(writer, Collections.<Option>emptySet());
  }

  /**
   * Write this as an XML element to the manifest file.
   *
   * @param writer XML stream writer
   * @param options Process options
   *
   * @throws XMLStreamException If there is an error writing the record.
   */
  public void writeElement(final XMLStreamWriter writer,
                           final Set<Option> options)
      throws XMLStreamException
  {
    Set<Option> o = (options == null) ? Collections.<Option>emptySet() : options;
    writer.writeStartElement("file");
    writer.writeAttribute(ATTR_PATH, relativePath);
    // Type must be non-null here; a record read from attributes without a valid type would fail at
    // this call.
    writer.writeAttribute(ATTR_TYPE, type.toString().toLowerCase());

    // The same option that skipped gathering these values also suppresses writing them, so a full
    // record can be written as a paths-only entry.
    if (!o.contains(Option.PATHS_AND_TYPES_ONLY))
    {
      // Should be null for Type.DIRECTORY, but let's be paranoid
      if (checksum != null)
      {
        writer.writeAttribute(ATTR_CKSUM, checksum);
      }
      if (length != null)
      {
        writer.writeAttribute(ATTR_LENGTH, Long.toString(length));
      }
      if (lastModified != null)
      {
        writer.writeAttribute(ATTR_MOD, Long.toString(lastModified));
      }
    }
    writer.writeEndElement();
  }

  //------------------------------------------------------------------------------------------------
  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append(ATTR_PATH).append(':').append(relativePath);
    if (type != null)
    {
      sb.append(' ').append(ATTR_TYPE).append(':').append(type.toString().toLowerCase());
    }
    if (checksum != null)
    {
      sb.append(' ').append(ATTR_CKSUM).append(':').append(checksum);
    }
    if (length != null)
    {
      sb.append(' ').append(ATTR_LENGTH).append(':').append(length);
    }
    if (lastModified != null)
    {
      // The modified time is shown as a Date for reading, while writeElement stores the raw
      // millisecond count.
      sb.append(' ').append(ATTR_MOD).append(':').append(new Date(lastModified));
    }
    return sb.toString();
  }

  //------------------------------------------------------------------------------------------------
  @Override
  public boolean equals(final Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof FileRecord))
    {
      return false;
    }

    final FileRecord that = (FileRecord) o;

    // Every field takes part, so two records for the same path differ when size, time or checksum
    // changed; a set of records therefore keeps both.
    if (checksum != null ? !checksum.equals(that.checksum) : that.checksum != null)
    {
      return false;
    }
    if (lastModified != null ? !lastModified.equals(that.lastModified)
                             : that.lastModified != null)
    {
      return false;
    }
    if (length != null ? !length.equals(that.length) : that.length != null)
    {
      return false;
    }
    if (relativePath != null ? !relativePath.equals(that.relativePath) : that.relativePath != null)
    {
      return false;
    }
    if (type != that.type)
    {
      return false;
    }

    return true;
  }

  //------------------------------------------------------------------------------------------------
  @Override
  public int hashCode()
  {
    // Uses the same fields as equals, which records rely on when held in a HashSet.
    int result = relativePath != null ? relativePath.hashCode() : 0;
    result = 31 * result + (type != null ? type.hashCode() : 0);
    result = 31 * result + (checksum != null ? checksum.hashCode() : 0);
    result = 31 * result + (length != null ? length.hashCode() : 0);
    result = 31 * result + (lastModified != null ? lastModified.hashCode() : 0);
    return result;
  }
  //------------------------------------------------------------------------------------------------
}
