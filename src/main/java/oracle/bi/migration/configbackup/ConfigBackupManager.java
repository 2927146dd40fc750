/*
 * Replaces files inside a top-level directory with new content while keeping copies in a backup
 * directory that mirrors its layout. Callers record source/target pairs with markFileForCopy,
 * which checks them and stores one Action per canonical target, then call performFileCopies, which
 * runs five passes over every recorded Action in registration order. Each pass fills in a
 * temporary path on the Action that the next pass needs, so the passes only work in that order. A
 * second performFileCopies on the same instance throws IllegalStateException in its first pass
 * once any Action is recorded. Dated backup names use the construction time, or the date given to
 * setDate.
 */
package oracle.bi.migration.configbackup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.bundle.BundleConstants;
import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.util.DefaultFileOperations;
import oracle.bi.migration.util.FileOperations;
import oracle.bi.migration.util.PathUtils;
import oracle.bi.migration.util.TemporaryFileUtils;

/**
 * Oversees files backups when files are updated
 */
public final class ConfigBackupManager
{

  private final static Logger LOGGER = LoggerFactory
      .getLogger(ConfigBackupManager.class);

  /**
   * Per-target state for one copy; the three temporary paths start null and are filled in by
   * successive passes of performFileCopies.
   */
  final static class Action
  {
    private final File  source;

    private final File  target;

    private File        backupDirectoryNewContentTemp;

    private File        targetDirectoryNewContentTemp;

    /**
     * Set only when the target existed before the switch; backupAndRemoveOldContent skips Actions
     * where it stays null.
     */
    private File        targetDirectoryOldContentTemp;

    Action(File source, File target)
    {
      this.source = source;
      this.target = target;
    }

  }

  private final File                    toplevelDirectory;

  private final File                    backupDirectory;

  /**
   * Keyed by canonical target, so marking the same target twice keeps only the last source;
   * LinkedHashMap keeps the first registration's position, giving every pass the same order.
   */
  private final Map<File, Action>        actions          = 
      new LinkedHashMap<File, Action>();

  private final FileOperations          fileOperations;

  /**
   * Supplies the date part of backup file names for old content; defaults to the time the manager
   * was built.
   */
  private Date                          date;

  public ConfigBackupManager(File toplevelDirectory, File backupDirectory)
  {
    this(DefaultFileOperations.DEFAULT_FILE_OPERATIONS, toplevelDirectory,
        backupDirectory);
  }

  public ConfigBackupManager(FileOperations fileOperations,
      File toplevelDirectory, File backupDirectory)
  {
    if (fileOperations == null)
      throw new NullPointerException("fileOperations");
    if (backupDirectory == null)
      throw new NullPointerException("backupDirectory");
    if (toplevelDirectory == null)
      throw new NullPointerException("toplevelDirectory");
    this.fileOperations = fileOperations;

    try
    {
      // Canonical forms are kept so the prefix checks and prefix swaps compare paths with "." and
      // ".." already resolved.
      this.toplevelDirectory = toplevelDirectory.getCanonicalFile();
      this.backupDirectory = backupDirectory.getCanonicalFile();
    } catch (IOException e)
    {
      throw new RuntimeException(e);
    }
    this.date = new Date();

    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.log(Level.FINE, "Backup directory: " + this.backupDirectory);
    }

    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.log(Level.FINE, "Top level directory: " + this.toplevelDirectory);
    }
  }

  public void setDate(Date date)
  {
    // Stores a clone, so later changes to the caller's Date do not change the names used; a null
    // date throws NullPointerException.
    this.date = (Date) date.clone();
  }

  /**
   * Add a target to be backup up and replaced
   * 
   * @param source
   *          The source to copy
   * @param target
   *          The target should be replaced
   * @throws IOException
   */
  public void markFileForCopy(File source, File target) throws IOException
  {
    File canonicalSource = source.getCanonicalFile();
    File canonicalTarget = target.getCanonicalFile();
    // The backup path is derived by swapping the top-level prefix for the backup directory, so the
    // target must lie under the top-level directory and outside the backup directory.
    if (!PathUtils.isPathChildOf(this.toplevelDirectory, canonicalTarget))
    {
      throw new IllegalArgumentException("Target '" + canonicalTarget
          + "' not inside top level directory '" + this.toplevelDirectory + "'");
    }
    if (PathUtils.isPathChildOf(this.backupDirectory, canonicalTarget))
    {
      throw new IllegalArgumentException("Target '" + target
          + "'is inside backup directory '" + this.backupDirectory + "'");
    }
    // Existence is checked on the path as given; the Action is only stored once all three checks
    // pass.
    if (!fileOperations.fileExists(source))
    {
      throw new FileNotFoundException("Cannot find source directory: "
          + source);
    }
    actions.put(canonicalTarget, new Action(canonicalSource,
        canonicalTarget));
  }

  /**
   * Performs the needed copies. Has side effects of adding temporary files to
   * the file system which are just cleaned up.
   * 
   * @throws IOException
   */
  public void performFileCopies() throws IOException
  {
    // New content goes first into the backup area, then beside the target, then swaps in, after
    // which old content is archived under a dated name and the backup-area copy gets its plain
    // name.
    copyNewContentToBackupDirectoryTemp();
    copyNewContentToTargetDirectoryTemp();
    theOldSwitcheroo();
    backupAndRemoveOldContent();
    moveBackupDirectoryTempIntoPlace();
  }

  private void copyNewContentToBackupDirectoryTemp() throws IOException
  {
    for (Map.Entry<File, Action> actionEntry : this.actions.entrySet())
    {
      Action action = actionEntry.getValue();
      if (action.backupDirectoryNewContentTemp != null)
      {
        throw new IllegalStateException();
      }
      // For target top/conf/a.xml with backup directory back, this yields a name based on
      // back/conf/a.xml with a "tmp" marker and a number picked so no file exists there yet.
      File targetFile = getNewContentBackupDirectoryTempFile(action);
      fileOperations.copyFile(action.source, targetFile);
      action.backupDirectoryNewContentTemp = targetFile;
    }
  }

  private void copyNewContentToTargetDirectoryTemp() throws IOException
  {
    for (Action action : actions.values())
    {
      if (action.backupDirectoryNewContentTemp == null)
      {
        throw new IllegalStateException();
      }
      File targetFile = getNewContentTargetDirectoryTempFile(action);
      // The copy beside the target is taken from the backup-area copy, not from the source again.
      fileOperations.copyFile(action.backupDirectoryNewContentTemp, targetFile);
      action.targetDirectoryNewContentTemp = targetFile;
    }
  }

  
  private void theOldSwitcheroo() throws IOException
  {
    for (Action action : actions.values())
    {
      if (action.targetDirectoryNewContentTemp== null)
      {
        throw new IllegalStateException();
      }
      
      // A free "old" name is picked even when the target does not exist; it is used only if the
      // target is moved aside.
      File oldContentTemp = getOldContentTargetDirectoryTempFile(action);

      if (fileOperations.fileExists(action.target))
      {
        // The new content is already fully written beside the target, so the replacement is just
        // two moves: old content aside, then new content into place.
        fileOperations.moveFile(action.target, oldContentTemp);
        
        action.targetDirectoryOldContentTemp = oldContentTemp;
      }
      fileOperations.moveFile(action.targetDirectoryNewContentTemp, action.target);
    }
  }

  private void backupAndRemoveOldContent() throws IOException
  {
    for (Action action : actions.values())
    {
      if (action.targetDirectoryOldContentTemp != null)
      {
        // Old content is copied under a dated ".tmp" name, moved to its final dated name, and only
        // then is the aside copy next to the target deleted.
        File oldContentBackupTempFile = getOldContentBackupDirectoryTempFile(action);
        fileOperations.copyFile(action.targetDirectoryOldContentTemp, oldContentBackupTempFile);
        File oldContentBackupFile = getOldContentBackupDirectoryFile(action);
        fileOperations.moveFile(oldContentBackupTempFile, oldContentBackupFile);
        fileOperations.deleteFile(action.targetDirectoryOldContentTemp);
      }
    }
  }

  private void moveBackupDirectoryTempIntoPlace() throws IOException
  {
    for (Action action : actions.values())
    {
      if (action.backupDirectoryNewContentTemp != null)
      {
        // The plain-named backup path always ends up holding the newest content; any file already
        // there is deleted before the move.
        File target = PathUtils.swapPrefix(toplevelDirectory, backupDirectory, action.target);
        if (fileOperations.fileExists(target))
        {
          fileOperations.deleteFile(target);
        }
        fileOperations.moveFile(action.backupDirectoryNewContentTemp, target);          
      }
    }
  }

  private File getNewContentBackupDirectoryTempFile(Action action)
      throws IOException
  {
    if (action.target == null)
    {
      throw new NullPointerException("action.target");
    }

    File file = PathUtils.swapPrefix(toplevelDirectory, backupDirectory, action.target);

    return TemporaryFileUtils.insertNumberedFilenameModifiedToGetNonExistentFile(fileOperations, file, "tmp");
  }

  private File getNewContentTargetDirectoryTempFile(Action action)
      throws IOException
  {
    File file = action.target;

    return TemporaryFileUtils.insertNumberedFilenameModifiedToGetNonExistentFile(fileOperations, file, "new");
  }

  private File getOldContentTargetDirectoryTempFile(Action action)
      throws IOException
  {
    File file = action.target;

    return TemporaryFileUtils.insertNumberedFilenameModifiedToGetNonExistentFile(fileOperations, file, "old");
  }

  private File getOldContentBackupDirectoryTempFile(Action action)
      throws IOException
  {
    File file = PathUtils.swapPrefix(toplevelDirectory, backupDirectory,
        action.target);

    return TemporaryFileUtils.insertNumberedFilenameModifiedToGetNonExistentFile(fileOperations, file, dateString() + ".tmp");
  }

  private File getOldContentBackupDirectoryFile(Action action)
      throws IOException
  {
    File file = PathUtils.swapPrefix(toplevelDirectory, backupDirectory,
        action.target);

    return TemporaryFileUtils.insertNumberedFilenameModifiedToGetNonExistentFile(fileOperations, file, dateString());
  }

  private static final DateFormat FORMAT = 
      BundleConstants.BACKUP_FILENAME_DATE_PART;

  private String dateString()
  {
    return FORMAT.format(date);
  }
  
  /**
   * Arguments are the top-level directory, the backup directory, then source/target pairs; the
   * count is halved with integer division, so with 5 arguments count is 1 and the fifth is
   * ignored.
   */
  public static void main(String[] args) throws IOException
  {
    ConfigBackupManager configBackupManager = new ConfigBackupManager(
        new File(args[0]), new File(args[1]));

    int count = (args.length - 2) / 2;

    for (int i = 0; i < count; ++i)
    {
      configBackupManager.markFileForCopy(new File(args[i * 2 + 2]), new File(
          args[i * 2 + 3]));
    }
    configBackupManager.performFileCopies();
  }

}
