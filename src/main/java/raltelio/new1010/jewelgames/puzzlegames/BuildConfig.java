package raltelio.new1010.jewelgames.puzzlegames;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "raltelio.new1010.jewelgames.puzzlegames";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 197;
  public static final String VERSION_NAME = "1.19.7";
}
