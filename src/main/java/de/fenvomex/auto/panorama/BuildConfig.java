package de.fenvomex.auto.panorama;

/**
 * A class that has information about the current build.
 */

public final class BuildConfig {
  public static final boolean IS_CI = false;

  public static final boolean IS_LOCAL = true;

  /**
   * The commit hash that was used to build this APK
   */
  public static final String COMMIT_HASH = "92d58461";

  /**
   * The Git branch from which this apk was compiled from.
   */
  public static final String BRANCH = "origin/releaseBasic/1.1.2";

  /**
   * The unix timestamp of the date at which this apk was compiled.
   */
  public static final String BUILD_DATE = "1697799632516";

  /**
   * The link to the source code repository of this APK.
   */
  public static final String VSC = "https://git.example/example-org/android-seller-app";

  /**
   * An easy to read version descriptor of the source code.
   */
  public static final String CANONICAL_VERSION_NAME = "releaseBasic/1.1.2-92d58461";

  public static final boolean TESTING = false;

  public static final String BUILD_TYPE = "releaseBasic";
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.fenvomex.auto.panorama";
  public static final int VERSION_CODE = 1663;
  public static final String VERSION_NAME = "1.1.2.0";
}
