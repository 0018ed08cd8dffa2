package com.unboundid.common.platform;

import com.unboundid.common.messages.UBIDCommonMessages;
import com.unboundid.messages.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Maps Java vendor, runtime, and version keys to their platform support level.
 */
public class JavaSupportMatrix
{
  /**
   * The value to use as a suffix to the vendor-runtime- prefix to indicate that the property is
   * used as the minimum version supported by this java platform.
   */
  public static final String MINIMUM_SUFFIX = "minimum";

  /**
   * The value to use as a suffix to the vendor-runtime- prefix to indicate that the property is
   * used as the preferred (template version) for this java platform.
   */
  public static final String PREFERRED_SUFFIX = "preferred";

  /**
   * The environment variable to use to suppress warnings for unrecognized or
   * prerelease Java platforms.
   */
  public static final String SUPPRESS_UNRECOGNIZED_WARNINGS = "SUPPRESS_UNRECOGNIZED_WARNINGS";

  /**
   * The system property name to use to suppress warnings for unrecognized or
   * prerelease Java platforms.
   */
  public static final String SUPPRESS_UNRECOGNIZED_WARNINGS_PROPERTY = 
      "com.unboundid.common.platform.SuppressUnrecognizedWarnings";

  /**
   * Holds every property as a string; keys are "vendor-runtime-version" for support levels,
   * "vendor-runtime-minimum" and "vendor-runtime-preferred" for per-platform versions, and
   * "default-minimum" and "default-preferred" as fallbacks.
   */
  private Map<String, String> matrix;

  /**
   * Creates a new Java support matrix from information in the given properties
   * file.
   *
   * @param propertiesFile The file containing Java support information.
   *
   * @throws IOException  If a problem occurs while trying to create the
   *                      property set from the provided file.
   */
  public JavaSupportMatrix(final File propertiesFile) throws IOException
  {
    final Properties properties = new Properties();

    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(propertiesFile);
      properties.load(fis);
      // setMatrix runs inside the try so the stream is still closed when the matrix lacks a
      // required default.
      setMatrix(properties);
    }
    finally
    {
      if (fis != null)
      {
        fis.close();
      }
    }
  }

  /**
   * Creates a new Java support matrix from information in the given input
   * stream.
   *
   * @param inputStream The object from which to read the Java support
   *                    information.
   *
   * @throws IOException  If a problem occurs while trying to create the
   *                      property set from the provided stream.
   */
  public JavaSupportMatrix(final InputStream inputStream) throws IOException
  {
    final Properties properties = new Properties();
    // The caller keeps ownership of the stream; it is not closed here.
    properties.load(inputStream);
    setMatrix(properties);
  }

  /**
   * Creates a new Java support matrix from information in the given
   * properties.
   *
   * @param properties The properties containing Java support information.
   */
  public JavaSupportMatrix(final Properties properties)
  {
    setMatrix(properties);
  }

  /**
   * Package-private map form, copied through Properties so the same default-key checks apply.
   */
  JavaSupportMatrix(final Map<String, String> matrix)
  {
    final Properties p = new Properties();
    p.putAll(matrix);
    setMatrix(p);
  }

  @Override
  public String toString()
  {
    return matrix.toString();
  }

  /**
   * Gets the minimum supported Java version for the current platform and Java
   * runtime.
   *
   * @return The minimum supported Java version for the current platform and Java
   *         runtime.
   */
  public JavaVersion getMinimumVersion()
  {
    JavaVendor vendor = null;
    JavaRuntime runtime = null;
    // An unrecognized vendor or runtime leaves both null, which makes getVersion fall back to the
    // defaults.
    try
    {
      vendor = JavaVendor.current();
      runtime = JavaRuntime.current();
    }
    catch (final IllegalArgumentException e)
    {
      // Stick with the assignments of null above.
    }

    return getMinimumVersion(vendor, runtime);
  }

  /**
   * Retrieves the lowest supported Java version for the specified Java vendor
   * and Java runtime.  If no minimum is defined for the given vendor and
   * runtime, the default minimum will be returned.
   *
   * @param  vendor   The Java vendor.
   * @param  runtime  The Java runtime.
   *
   * @return  The lowest supported Java version for the specified vendor and
   *          runtime.
   */
  public JavaVersion getMinimumVersion(final JavaVendor vendor, final JavaRuntime runtime)
  {
    return getVersion(vendor, runtime, MINIMUM_SUFFIX);
  }

  /**
   * Gets the preferred Java version for the current platform and Java
   * runtime.
   *
   * @return The preferred Java version for the current platform and Java
   *         runtime.
   */
  public JavaVersion getPreferredVersion()
  {
    JavaVendor vendor = null;
    JavaRuntime runtime = null;
    try
    {
      vendor = JavaVendor.current();
      runtime = JavaRuntime.current();
    }
    catch (final IllegalArgumentException e)
    {
      // Stick with the assignments of null above.
    }

    return getPreferredVersion(vendor, runtime);
  }

  /**
   * Retrieves the preferred Java version for the specified Java vendor
   * and Java runtime.  If no preferred version is defined for the given vendor
   * and runtime, the default preferred version will be returned.
   *
   * @param  vendor   The Java vendor.
   * @param  runtime  The Java runtime.
   *
   * @return  The preferred Java version for the specified vendor and
   *          runtime.
   */
  public JavaVersion getPreferredVersion(final JavaVendor vendor, final JavaRuntime runtime)
  {
    return getVersion(vendor, runtime, PREFERRED_SUFFIX);
  }

  /**
   * Gets the Java support status and reporting category for the current 
   * platform and Java runtime.
   *
   * @param messages The list to add any warnings or errors encountered to.
   *
   * @return The Java support status and reporting category for this 
   *         platform.
   */
  public PlatformSupport getSupport(final List<Message> messages)
  {
    return getSupport(System.getProperties(), messages);
  }

  /**
   * Retrieves the Java support status and reporting category for the specified
   * Java vendor, Java runtime, and Java version by looking up the matching
   * entry in the support matrix.
   *
   * @param systemProperties The system properties to check for Java vendor,
   *                         Java runtime, and Java version.
   * @param messages The list to add any warnings or errors encountered to.
   *
   * @return The Java support status and reporting category for the
   *         specified Java platform.
   */
  public PlatformSupport getSupport(final Properties systemProperties,
                                    final List<Message> messages)
  {
    final String vendorString = systemProperties.getProperty("java.vendor");
    final String runtimeString = systemProperties.getProperty("java.runtime.name");
    final String suppressUnrecognizedWarningString = 
        System.getenv(SUPPRESS_UNRECOGNIZED_WARNINGS);
    final Boolean suppressUnrecognizedWarning;
    // A non-empty environment variable wins over the system property, even when it parses to
    // false; only an absent or empty variable lets the property decide.
    if ((suppressUnrecognizedWarningString != null) &&
        (!suppressUnrecognizedWarningString.isEmpty()))
    {
      suppressUnrecognizedWarning =
          Boolean.parseBoolean(suppressUnrecognizedWarningString);
    }
    else
    {
      // A missing property parses as false, so warnings are shown by default.
      suppressUnrecognizedWarning = Boolean.parseBoolean(
          systemProperties.getProperty(SUPPRESS_UNRECOGNIZED_WARNINGS_PROPERTY));
    }
    if ((vendorString == null) || (runtimeString == null))
    {
      throw new IllegalStateException(String.format("Property java.vendor (%s) or java.runtime.name (%s) " +
                                                        "missing from System properties.",
                                                    vendorString, runtimeString));
    }

    final String versionString = systemProperties.getProperty("java.version");
    if (versionString == null)
    {
      throw new IllegalStateException("Property java.version missing from System properties.");
    }

    final JavaVersion version;
    try
    {
      // The version is parsed before vendor and runtime so the retirement check below can use it
      // for unknown vendors.
      version = JavaVersion.valueOfString(versionString);
    }
    catch (final IllegalArgumentException iae)
    {
      // An unparseable version is always reported, even when unrecognized-platform warnings are
      // suppressed.
      messages.add(Message.fromObject(iae));
      messages.add(UBIDCommonMessages.WARN_PLATFORM_SUPPORT_UNKNOWN.get(vendorString, runtimeString,
                                                               versionString));
      return PlatformSupport.UNRECOGNIZED;
    }

    final JavaVendor vendor;
    final JavaRuntime runtime;
    try
    {
      vendor = JavaVendor.valueOfString(vendorString);
      runtime = JavaRuntime.valueOfString(runtimeString);
    }
    catch (final IllegalArgumentException iae)
    {
      // Do not flag if version is new but meets minimum requirements
      final JavaVersion defaultMinimum = getMinimumVersion(null, null);
      // An unknown vendor or runtime is only reported as RETIRED when its version is below the
      // default minimum; otherwise it is treated as merely unrecognized.
      if ((version != null) && (version.ordinal() < defaultMinimum.ordinal()))
      {
        messages.add(UBIDCommonMessages.ERR_PLATFORM_SUPPORT_MINIMUM.get(defaultMinimum.getName()));
        return PlatformSupport.RETIRED;
      }

      if (!suppressUnrecognizedWarning)
      {
        messages.add(Message.fromObject(iae));
        messages.add(UBIDCommonMessages.WARN_PLATFORM_SUPPORT_UNKNOWN.get(vendorString, runtimeString,
                                                                 versionString));
      }
      return PlatformSupport.UNRECOGNIZED;
    }

    String key = createJavaSupportKey(vendor, runtime, version);
    // Keys combine vendor, runtime and version names, so a platform with no exact version entry is
    // unrecognized even if its vendor and runtime are listed.
    final String value = matrix.get(key);
    if (value == null)
    {
      if (!suppressUnrecognizedWarning)
      {
        messages.add(UBIDCommonMessages.WARN_PLATFORM_SUPPORT_UNKNOWN.get(vendorString, runtimeString,
                                                                 versionString));
      }
      return PlatformSupport.UNRECOGNIZED;
    }

    // Matrix values are matched case-insensitively to PlatformSupport names; an unknown value
    // throws IllegalArgumentException out of this method.
    final PlatformSupport platformSupport = PlatformSupport.valueOf(value.toUpperCase());
    final String minimum = getMinimumVersion(vendor, runtime).getName();
    final String preferred = getPreferredVersion(vendor, runtime).getName();

    switch (platformSupport)
    {
      case DEPRECATED:
        // When minimum and preferred match, the shorter message is used, since naming a separate
        // preferred version would add nothing.
        if (preferred.equals(minimum))
        {
          messages.add(UBIDCommonMessages.WARN_PLATFORM_SUPPORT_DEPRECATED.get(versionString, vendorString,
                                                                      runtimeString));
        }
        else
        {
          messages.add(UBIDCommonMessages.WARN_PLATFORM_SUPPORT_DEPRECATED_2.get(versionString, vendorString,
                                                                        runtimeString, preferred));
        }
        break;

      case RETIRED:
        if (preferred.equals(minimum))
        {
          messages.add(UBIDCommonMessages.ERR_PLATFORM_SUPPORT_RETIRED.get(versionString, vendorString,
                                                                  runtimeString, minimum));
        }
        else
        {
          messages.add(UBIDCommonMessages.ERR_PLATFORM_SUPPORT_RETIRED_2.get(versionString, vendorString,
                                                                    runtimeString, minimum, preferred));
        }
        break;

      case EVALUATION_ONLY:
        messages.add(UBIDCommonMessages.WARN_PLATFORM_SUPPORT_EVALUATION_ONLY.get(vendorString,
                                                                         runtimeString,
                                                                         versionString));
        break;

      case EXPERIMENTAL:
        messages.add(UBIDCommonMessages.WARN_PLATFORM_SUPPORT_EXPERIMENTAL.get(vendorString,
                                                                      runtimeString,
                                                                      versionString));
        break;

      case UNSUPPORTED:
        messages.add(UBIDCommonMessages.ERR_PLATFORM_SUPPORT_UNSUPPORTED.get(vendorString,
                                                                    runtimeString,
                                                                    versionString));
        break;

      case INCOMPATIBLE:
        messages.add(UBIDCommonMessages.ERR_PLATFORM_SUPPORT_INCOMPATIBLE.get(vendorString,
                                                                     runtimeString,
                                                                     versionString));
        break;

      // Any other level, such as full support, adds no message.
      default:
        break;
    }

    return platformSupport;
  }

  private void setMatrix(final Properties properties)
  {
    // Rebuilt from scratch each call; stringPropertyNames also picks up entries from the
    // properties' defaults and skips non-string keys.
    matrix = new HashMap<String, String>();
    for (final String key : properties.stringPropertyNames())
    {
      matrix.put(key, properties.getProperty(key));
    }

    final String defaultMinimumKey = "default-minimum";
    // Both defaults are required because getVersion falls back to them for any unknown platform.
    if (matrix.get(defaultMinimumKey) == null)
    {
      throw new IllegalArgumentException("Matrix does not define a default minimum Java version");
    }

    final String defaultPreferredKey = "default-preferred";
    if (matrix.get(defaultPreferredKey) == null)
    {
      throw new IllegalArgumentException("Matrix does not define a default preferred Java version");
    }
  }

  private JavaVersion getVersion(final JavaVendor vendor,
                                 final JavaRuntime runtime,
                                 final String propertySuffix)
  {
    // With a null vendor or runtime only the default entry is consulted.
    if ((vendor != null) && (runtime != null))
    {
      // Build a partial key of the form ${VENDOR_NAME}-${RUNTIME_NAME}- for the supplied
      // vendor and runtime.  If no entry exists for it, fall back to the default.
      final String versionKeyPrefix = createJavaSupportKeyPrefix(vendor, runtime);
      final String s = matrix.get(versionKeyPrefix + propertySuffix);
      if (s != null)
      {
        return JavaVersion.valueOfString(s);
      }
    }

    // Either suffix maps to a key checked in setMatrix, e.g. "minimum" gives "default-minimum".
    return JavaVersion.valueOfString(matrix.get("default-" + propertySuffix));
  }

  /**
   * Gets the key to use to refer to the supplied vendor, runtime, and version
   * in the support matrix.
   *
   * @param vendor  The Java vendor.
   * @param runtime  The Java runtime.
   * @param version  The Java version.
   *
   * @return  The key to use to refer to the supplied vendor, runtime, and
   *          version in the support matrix.
   */
  public static String createJavaSupportKey(final JavaVendor vendor,
                                            final JavaRuntime runtime,
                                            final JavaVersion version)
  {
    return createJavaSupportKeyPrefix(vendor, runtime) + version.getName();
  }

  /**
   * Gets the first part of the key to use to refer to the supplied vendor,
   * version, and runtime in the support matrix.
   * <BR><BR>
   * This is the part of the {@link JavaSupportMatrix#createJavaSupportKey}
   * preceding the version name.
   *
   * @param vendor  The Java vendor.
   * @param runtime  The Java runtime.
   *
   * @return  The first part of the key to use to refer to the supplied vendor,
   *          version, and runtime in the support matrix.
   */
  public static String createJavaSupportKeyPrefix(final JavaVendor vendor, final JavaRuntime runtime)
  {
    // With names such as "Oracle Corporation" the prefix is the full vendor name, runtime name and
    // a trailing dash, e.g. "Oracle Corporation-<runtime>-".
    return vendor.getName() + "-" + runtime.getName() + "-";
  }

}
