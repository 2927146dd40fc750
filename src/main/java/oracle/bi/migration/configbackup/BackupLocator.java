package oracle.bi.migration.configbackup;

import java.io.File;
import java.util.Date;

import oracle.bi.migration.bundle.BundleConstants;

/**
 * Locates config backup directories
 */
public final class BackupLocator
{

  private BackupLocator()
  {
    // Blocks instantiation, including through reflection, since the class holds only static
    // helpers.
    throw new RuntimeException();
  }

  /**
   * Returns the config backup directory
   * 
   * @param domainHome
   *          The BI domain directory
   * @return The config backup directory.
   */
  public static File getConfigBackupDirectory(File domainHome)
  {
    // The config backup tree lives under the domain home and mirrors paths under it; the reader
    // maps each dated file back to the domain home.
    return new File(domainHome, "bilogs/migration/configbackup");
  }

  /**
   * Returns the sensitive data backup  directory
   * 
   * @param domainHome
   *          The BI domain directory
   * @return The credentialBackup directory for sensitive data backup
   */
  public static File getCredentialBackupDirectory(File domainHome)
  {
    return new File(domainHome, "bilogs/migration/credentialbackup");
  }

  /**
   * Returns the sensitive data backup file for the given date
   * 
   * @param domainHome
   *          The BI domain directory
   * @param date
   *          The date used in the file name
   * @return The backup file for sensitive data.
   */
  public static File getCredentialBackupFile(File domainHome, Date date)
  {
    // The file name is credentialbackup.<date part>.json, using the same date format the config
    // backups use.
    String datePart = BundleConstants.BACKUP_FILENAME_DATE_PART.format(date);
    return new File(getCredentialBackupDirectory(domainHome), 
        "credentialbackup." + 
        datePart + ".json");
  }

}
