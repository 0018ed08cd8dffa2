package com.unboundid.common.manifest;

import java.util.Set;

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
  private final Set<FileRecord> records;

  //------------------------------------------------------------------------------------------------
  /**
   * Create a manifest of the given records.
   *
   * @param records Non-{@code null} records of the tree
   */
  public Manifest(final Set<FileRecord> records)
  {
    this.records = records;
  }

  //------------------------------------------------------------------------------------------------
  /**
   * @return The records of this manifest
   */
  public Set<FileRecord> getRecords()
  {
    return records;
  }

  //------------------------------------------------------------------------------------------------
}
