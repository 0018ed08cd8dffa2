package com.unboundid.common.manifest;

import com.unboundid.common.util.FileDigest;
import com.unboundid.common.util.FileUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Generates a {@link Manifest} from a directory structure.
 */
public class ManifestGenerator
{
  //------------------------------------------------------------------------------------------------
  private Set<Manifest.Option> options = new HashSet<Manifest.Option>();  // Process options

  //------------------------------------------------------------------------------------------------
  /**
   * Create a {@link Manifest} from a directory tree, calculating file digests.
   *
   * @param dir Non-{@code null} directory to build from
   *
   * @return New Manifest instance.
   */
  public static Manifest createFromRoot(final File dir)
  {
    final ManifestGenerator generator = new ManifestGenerator();
    return generator.create(dir);
  }

  //------------------------------------------------------------------------------------------------
  /**
   * Create manifest from a File root.
   *
   * @param root Non-{@code null} root of folder to calculate manifest for
   *
   * @return Non-{@code null} Manifest instance
   */
  public Manifest create(final File root)
  {
    // Records are held in a set, so the manifest has no ordering and duplicate equal records
    // collapse.
    final Set<FileRecord> records = readRecords(root);
    return new Manifest(records);
  }

  //------------------------------------------------------------------------------------------------
  /**
   * Set to {@code true} if a manifest with paths/types only is to be built => files will not be
   * opened, checksums won't be calculated.
   *
   * @param filePathsOnly Defaults to false
   */
  public void setPathsAndTypesOnly(final boolean filePathsOnly)
  {
    if (filePathsOnly)
    {
      this.options.add(Manifest.Option.PATHS_AND_TYPES_ONLY);
    }
    else
    {
      this.options.remove(Manifest.Option.PATHS_AND_TYPES_ONLY);
    }
  }

  //------------------------------------------------------------------------------------------------
  private Set<FileRecord> readRecords(final File root)
  {
    // One MD5 digest is created per walk and shared by every file in it.
    FileDigest checkSum = FileDigest.usingMd5();
    final Set<FileRecord> fileRecords = new HashSet<FileRecord>();
    readRecords(root, root, checkSum, fileRecords);
    return fileRecords;
  }

  //------------------------------------------------------------------------------------------------
  /**
   * Read the file records using a depth-first search.
   *
   * @param file Top of the tree to start the search
   * @param root Needed for computing relative paths
   * @param checksum Digest for computing checksums
   * @param records Output records
   */
  private void readRecords(final File file,
                           final File root,
                           final FileDigest checksum,
                           final Set<FileRecord> records)
  {
    // Children are visited before the directory itself is added, so a parent record is added after
    // its contents. The root itself is also recorded, with an empty relative path.
    if (file != null)
    {
      // Recursive descent, depth first
      for (final File child : FileUtils.listFiles(file))
      {
        readRecords(child, root, checksum, records);
      }
      // Add ourselves
      records.add(FileRecord.fromFile(file, root, checksum, options));
    }
  }

  //------------------------------------------------------------------------------------------------
}
