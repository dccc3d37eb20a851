package beldalio.no_iDevice.briganti;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "beldalio.no_iDevice.briganti";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3";
  public static final int VERSION_CODE = 3;
}
