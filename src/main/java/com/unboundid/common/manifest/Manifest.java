package com.unboundid.common.manifest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The records of the files and directories of a directory tree at a point in time.
 */
public class Manifest
{
  //------------------------------------------------------------------------------------------------
  /**
   * Options for building and writing a manifest.
   */
  public enum Option
  {
    /**
     * Keep only the path and type of each record: no length, modified time or checksum.
     */
    PATHS_AND_TYPES_ONLY
  }

  //------------------------------------------------------------------------------------------------
  // Element names of the XML document; FileRecord.writeElement writes each "file" element.
  private static final String ELEMENT_MANIFEST = "manifest";
  /**
   * Only this name is matched when reading. The root element name is never checked.
   */
  private static final String ELEMENT_FILE = "file";

  //------------------------------------------------------------------------------------------------
  private final Set<FileRecord> records;

  //------------------------------------------------------------------------------------------------
  /**
   * Create a manifest of the given records.
   *
   * @param records Non-{@code null} records of the tree
   */
  public Manifest(final Set<FileRecord> records)
  {
    // The set is kept as given, not copied, so later changes to it show in this manifest.
    this.records = records;
  }

  //------------------------------------------------------------------------------------------------
  /**
   * @return The records of this manifest
   */
  public Set<FileRecord> getRecords()
  {
    // Returns the held set itself, so changes made through it change this manifest.
    return records;
  }

  //------------------------------------------------------------------------------------------------
  /**
   * Write this manifest as an XML document whose root element holds one element per record.
   *
   * @param out Stream to write to; it is left open
   * @param options Write options, may be {@code null}
   *
   * @throws IOException If the document cannot be written
   */
  public void write(final OutputStream out, final Set<Option> options)
      throws IOException
  {
    try
    {
      // XMLStreamWriter.close does not close the underlying stream, which is why the stream stays
      // open for the caller.
      final XMLStreamWriter writer =
          XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
      writer.writeStartDocument("UTF-8", "1.0");
      writer.writeStartElement(ELEMENT_MANIFEST);
      // Records are written in the set's iteration order, so two writes of equal manifests may
      // order elements differently.
      for (final FileRecord record : records)
      {
        // Options are passed on as given, possibly null. FileRecord decides which attributes to
        // leave out.
        record.writeElement(writer, options);
      }
      writer.writeEndElement();
      writer.writeEndDocument();
      // Flush before close so that buffered output reaches the stream.
      writer.flush();
      writer.close();
    }
    catch (final XMLStreamException e)
    {
      // Writer errors surface as IOException, so callers handle a single exception type.
      throw new IOException(e);
    }
  }

  //------------------------------------------------------------------------------------------------
  /**
   * Read a manifest from an XML document written by {@link #write}.
   *
   * @param in Stream to read from
   *
   * @return The manifest
   *
   * @throws IOException If the document cannot be read or is malformed
   */
  public static Manifest read(final InputStream in)
      throws IOException
  {
    // A set drops records that FileRecord equality treats as duplicates.
    final Set<FileRecord> records = new HashSet<FileRecord>();
    try
    {
      // The whole document is parsed before a manifest is built, so a parse failure returns no
      // partial records.
      SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler()
      {
        @Override
        public void startElement(final String uri,
                                 final String localName,
                                 final String qName,
                                 final Attributes attributes)
        {
          // The default parser is not namespace-aware and localName can be empty, hence qName. Any
          // other element, including the root, is ignored.
          if (ELEMENT_FILE.equals(qName))
          {
            records.add(FileRecord.fromAttributes(attributes));
          }
        }
      });
    }
    catch (final ParserConfigurationException | SAXException e)
    {
      // Malformed XML arrives as SAXException and is rethrown as IOException, as ManifestTest
      // expects.
      throw new IOException(e);
    }
    return new Manifest(records);
  }

  //------------------------------------------------------------------------------------------------
}
