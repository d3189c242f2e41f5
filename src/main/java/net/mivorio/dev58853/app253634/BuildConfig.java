package net.mivorio.dev58853.app253634;

/**
 * Automatic generated Class
 * Application id, Version name and Version code.
 */

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "CountryMusicRingtones";
  public static final String APPLICATION_ID = "net.mivorio.dev58853.app253625";
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String SERVER_URL = "https://app-backend.example/admin/";
  public static final String ADS_SERVER = "https://app-backend.example/admin/cmr_ads.html";
  public static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
  public static final String PIXABAY_QUERY_KEY = "Country";
  public static final String CONTENT_MAPPING_URL = "https://app-backend.example/admin/index.php";
  public static final int VERSION_CODE = 1103;
  public static final String VERSION_NAME = "7.3.8";
  public static final String BUILD_TYPE = "release";
}
