import com.unboundid.common.manifest.ManifestGenerator;

import java.io.File;

/**
 * Writes the manifest of the directory named as the argument to standard output.
 */
public class ManifestExample
{
  /**
   * @param args The directory
   *
   * @throws Exception If the manifest cannot be written
   */
  public static void main(final String[] args) throws Exception
  {
    // Throws ArrayIndexOutOfBoundsException when no argument is given. Null options write full
    // records.
    ManifestGenerator.createFromRoot(new File(args[0])).write(System.out, null);
    // Ends the output line after the XML document.
    System.out.println();
  }
}
