package com.unboundid.common.platform;

/**
 * Java platform versions, in release order.
 */
public enum JavaVersion
{
  /** Java 1.6. */
  JAVA_6("1.6"),
  /** Java 1.7. */
  JAVA_7("1.7"),
  /** Java 1.8. */
  JAVA_8("1.8"),
  /** Java 9. */
  JAVA_9("9"),
  /** Java 10. */
  JAVA_10("10"),
  /** Java 11. */
  JAVA_11("11"),
  /** Java 12. */
  JAVA_12("12"),
  /** Java 13. */
  JAVA_13("13"),
  /** Java 14. */
  JAVA_14("14"),
  /** Java 15. */
  JAVA_15("15"),
  /** Java 16. */
  JAVA_16("16"),
  /** Java 17. */
  JAVA_17("17"),
  /** Java 18. */
  JAVA_18("18"),
  /** Java 19. */
  JAVA_19("19"),
  /** Java 20. */
  JAVA_20("20"),
  /** Java 21. */
  JAVA_21("21"),
  /** Java 22. */
  JAVA_22("22"),
  /** Java 23. */
  JAVA_23("23"),
  /** Java 24. */
  JAVA_24("24"),
  /** Java 25. */
  JAVA_25("25");

  /**
   * The key form used in support matrices, for example "1.8" or "17". valueOfString compares it
   * exactly.
   */
  private final String name;

  /**
   * Get a JavaVersion object from its name or from a java.version value, such as "1.8.0_292"
   * for 1.8, "17.0.21" for 17 or "21-ea" for 21.
   *
   * @param version the name or java.version value to match
   *
   * @return Java version matched with the given string
   * @throws IllegalArgumentException if no match found
   */
  public static JavaVersion valueOfString(final String version)
  {
    // Up to 1.8 the version is named by its first two numbers, from 9 on by its first one.
    final String[] numbers = version.split("[^0-9]", 3);
    // The limit of 3 leaves the tail unsplit. "1.8.0_292" gives ["1","8","0_292"], so "1.8".
    // "17.0.21" gives ["17","0","21"], so "17". "21-ea" gives ["21","ea"], so "21".
    final String name = ("1".equals(numbers[0]) && (numbers.length > 1))
                        ? "1." + numbers[1] : numbers[0];
    // Exact name match, so a version newer than the last constant is refused. Declaration order
    // must stay release order.
    for (final JavaVersion javaVersion : values())
    {
      if (javaVersion.name.equals(name))
      {
        return javaVersion;
      }
    }

    throw new IllegalArgumentException("Unknown Java version " + version);
  }

  /**
   * Get the name of this Java version, as used in support matrix keys.
   *
   * @return the version's name
   */
  public String getName()
  {
    return name;
  }

  private JavaVersion(final String name)
  {
    this.name = name;
  }
}
