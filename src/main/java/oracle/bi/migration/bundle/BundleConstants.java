package oracle.bi.migration.bundle;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public final class BundleConstants {

  public static final String MANIFEST_NAME = "PluginToDataFileMapping.txt";

  public static final String KEY_DATA_NAME = "KeyData.txt";

  public static final String BUNDLE_DATA_SUBDIR = "PluginData";

  public static final String SHIPPED_DATA_SUBDIR = "ShippedData";

  public static final String V1_ENTRY_TAG = "";

  public static final String PACKAGING_DATE_INDICATOR_FILE = "MigrationToolPackagingDate.txt";

  /**
   * Date format for human reading when writing the packaging date.  As always, care
   * must be taken when parsing since the value could be from a different locale.  Date is
   * always in UTC.
   */
  public static final SimpleDateFormat PACKAGING_DATE_FORMAT = new SimpleDateFormat(
      "yyyy-MM-dd'T'HH:mm'Z'");

  /**
   * Date format for inclusion in a backup filename.
   */
  public static final SimpleDateFormat BACKUP_FILENAME_DATE_PART = new SimpleDateFormat(
      "yyyyMMdd-HHmmss");

  static {
    // Both patterns print a literal 'Z' or no zone at all, so they must format in UTC rather than
    // the default zone. For example, 14:30 UTC prints as "...T14:30Z".
    PACKAGING_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    BACKUP_FILENAME_DATE_PART.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Throws even when reached through reflection, since the class only holds constants.
   */
  private BundleConstants() {
    throw new UnsupportedOperationException();
  }
}
