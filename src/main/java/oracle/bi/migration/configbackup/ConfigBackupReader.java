/*
 * Walks a backup directory tree and groups the dated backup files it finds by the date embedded in
 * their names, pairing each with the file it was taken from under a target directory. scan
 * recurses through the backup directory, parses each file name with FILE_DATE_PATTERN, skips names
 * without a date, and then makes the map and each of its sets unmodifiable. getBackupFiles is
 * meant to be read after scan; before it, the map is empty and still mutable.
 */
package oracle.bi.migration.configbackup;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.util.DefaultFileOperations;
import oracle.bi.migration.util.FileOperations;
import oracle.bi.migration.util.PathUtils;

public class ConfigBackupReader
{
  public static class BackupFile
  {
    private final File file;
    private final File targetFile;
    private final String backupDate;
    
    public BackupFile(File file, File targetFile, String backupDate)
    {
      super();
      this.file = file;
      this.targetFile = targetFile;
      this.backupDate = backupDate;
    }

    public File getTargetFile()
    {
      return targetFile;
    }

    /**
     * Equality and hash use only the backup file itself, so each per-date set holds one entry per
     * backup path.
     */
    @Override
    public int hashCode()
    {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((file == null) ? 0 : file.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      BackupFile other = (BackupFile) obj;
      if (file == null)
      {
        if (other.file != null)
          return false;
      } else if (!file.equals(other.file))
        return false;
      return true;
    }

    public File getSourceFile()
    {
      return file;
    }    
  }
  
  private final static Logger LOGGER = LoggerFactory
      .getLogger(ConfigBackupReader.class);
  
  private final FileOperations fileOperations;
  
  private final File backupDirectory;
  
  private final File targetDirectory;
  
  /**
   * Date string to backup files; the dates are fixed-width digit strings, so the TreeMap's string
   * order matches numeric order.
   */
  private SortedMap<String, Set<BackupFile>> files = new TreeMap<String, Set<BackupFile>>();
  
  public ConfigBackupReader(FileOperations fileOperations, 
      File backupDirectory, File targetDirectory)
  {
    super();
    this.fileOperations = fileOperations;
    this.backupDirectory = backupDirectory;
    this.targetDirectory = targetDirectory;
  }

  public void scan() 
  {
    scanDirectory(backupDirectory);
    for (Map.Entry<String, Set<BackupFile>> entry : files.entrySet())
    {
      entry.setValue(Collections.unmodifiableSet(entry.getValue()));
    }
    this.files = Collections.unmodifiableSortedMap(files);
  }
  
  private void scanDirectory(File directory)
  {
    LOGGER.info("Scanning: " + directory);
    for (File child : fileOperations.listDirectory(directory))
    {
      if (fileOperations.isDirectory(child)) 
      {
        scanDirectory(child);
      }
      else
      {
        BackupFile backupFile = parseFile(child);
        if (backupFile == null) 
        {
          LOGGER.info("Found backup file without date: " + child);
          continue;
        }
        addFile(backupFile);
      }
    }
  }
  
  private void addFile(BackupFile backupFile)
  {
    LOGGER.info("Backup date: " + backupFile.backupDate + ", Source: " 
        + backupFile.file + ", Dest: " + backupFile.targetFile);
    Set<BackupFile> set = files.get(backupFile.backupDate);
    if (set == null)
    {
      set = new HashSet<BackupFile>();
    }
    // The set is put back even when it already existed, which is harmless since the same set
    // object is stored.
    files.put(backupFile.backupDate, set);
    set.add(backupFile);
  }
  
  /**
   * Group 1 is an empty prefix or one ending in a dot, group 2 is 8 digits, a dash and 6 digits,
   * and group 3 is the dot-free tail after any dots; "a.<date>.xml" gives "a.", the date and
   * "xml".
   */
  private final static Pattern FILE_DATE_PATTERN = 
      Pattern.compile("^(|.*\\.)([2-9][0-9]{3}[0-1][0-9][0-3][0-9]-[0-2][0-9][0-5][0-9][0-6][0-9])\\.*([^.]*)$");
  
  /**
   * Matches the whole-file-name pattern, so a bare date string passes too, with empty prefix and
   * suffix.
   */
  public static boolean validateBackupDate(String date)
  {
    return FILE_DATE_PATTERN.matcher(date).matches();
  }
  
  // Strips the date part from the backup file name to find the file it was taken from
  private BackupFile parseFile(File file)
  {
    // Path components relative to the backup directory; the last one is the file name.
    List<String> pathWithinParent = PathUtils.getPathWithinParent(backupDirectory, file);
    String filename = pathWithinParent.get(pathWithinParent.size() - 1);
    
    Matcher matcher = FILE_DATE_PATTERN.matcher(filename);
    matcher.useAnchoringBounds(true);
    if (!matcher.matches()) return null;
    
    String prefix = matcher.group(1);
    String backupDate = matcher.group(2);
    String suffix = matcher.group(3);
    
    // Dropping the date rebuilds the original name, e.g. "a." + "xml" gives "a.xml".
    pathWithinParent.set(pathWithinParent.size() - 1, prefix + suffix);
    
    // The same relative components resolved under the target directory give the file the backup
    // came from.
    File targetFile = PathUtils.getChild(targetDirectory, pathWithinParent);
    
    return new BackupFile(file, targetFile, backupDate);
  }

  public SortedMap<String, Set<BackupFile>> getBackupFiles()
  {
    return files;
  }

  /**
   * args[0] is the domain home; the result of the scan is only logged, not returned.
   */
  public static final void main(String[] args)
  {
    File domainHome = new File(args[0]);
    new ConfigBackupReader(
        DefaultFileOperations.DEFAULT_FILE_OPERATIONS, 
        BackupLocator.getConfigBackupDirectory(domainHome), 
        domainHome).scan();
  }
}
