/*
 * A single plugin that takes part in export, import and report generation, steered by switches
 * read from PropertyBasedConfigAccess so that failures and misbehaviour can be triggered on
 * demand. Export and import validation each check two flags and throw either a list holding two
 * problems or a single problem. Export only reads one credential map, logs its keys and returns no
 * file. Import first applies any configured misbehaviour. It then writes a text file into its
 * temporary directory and returns post-import actions that overlay that file under the domain home
 * and reset one credential.
 */
package oracle.bi.migration.migrationreport.plugin.example;

import java.io.File;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import oracle.bi.migration.PropertyBasedConfigAccess;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessConfiguration;
import oracle.bi.migration.exporter.ExportValidationProblemException;
import oracle.bi.migration.exporter.ExportValidationProblemListException;
import oracle.bi.migration.exporter.ExporterPlugin;
import oracle.bi.migration.filespec.FileSpecification;
import oracle.bi.migration.importer.FileOverlayAction;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessConfiguration;
import oracle.bi.migration.importer.ImportValidationProblemException;
import oracle.bi.migration.importer.ImportValidationProblemListException;
import oracle.bi.migration.importer.ImporterPlugin;
import oracle.bi.migration.importer.PostImportActions;
import oracle.bi.migration.importer.PostImportActionsFactory;
import oracle.bi.migration.logging.LoggerFactory;
import oracle.bi.migration.migrationreport.plugin.ReportPlugin;
import oracle.bi.migration.migrationreport.reportdata.ReportItem;
import oracle.bi.migration.util.FileUtils;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.CredStoreException;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.CredentialMap;

/**
 * Example plugin implements both the exporter and importer plugin interfaces.
 * This is so it can be shown how the report plugin works.
 *
 */
public class ExamplePlugin implements ReportPlugin, ExporterPlugin, ImporterPlugin
{

  private final static Logger LOGGER = LoggerFactory.getLogger(ExamplePlugin.class);
  
  @Override
  public String getName()
  {
    return "Example";
  }

  @Override
  /**
   * Arranges report generation after an export.  The example returns null to show
   * this is an option.
   */
  public Map<String, ReportItem> generateReportItems(ExportProcessConfiguration config)
  {
    return null;
  }

  @Override
  /**
   * Arranges report generation after an import.  The example returns null to show
   * this is an option.   
   */
  public Map<String, ReportItem> generateReportItems(ImportProcessConfiguration config)
  {
    return null;
  }

  /**
   * Returns null rather than an empty set of file specifications.
   */
  @Override
  /**
   * Arranges collection of files to ship with data.
   */
  public Set<FileSpecification> getFilesToShip()
  {
    return null;
  }

  @Override
  public void validate(ExportProcessConfiguration exportProcessConfiguration) throws ExportValidationProblemException
  {
    // The list flag is checked first, so when both flags are set only the two-problem list is
    // thrown and the single-problem check is never reached.
    if (PropertyBasedConfigAccess.isThrowPretendExceptionsFromExamplePlugin())
    {
      // The list exception is seeded with the first problem and the second is appended, so it
      // carries two problems in that order.
      ExportValidationProblemListException problemListException = new ExportValidationProblemListException(new ExportValidationProblemException("Bad thing one happened"));
      problemListException.addMoreProblems(new ExportValidationProblemException("Bad thing two also happened"));
      throw problemListException;
    }

    if (PropertyBasedConfigAccess.isThrowPretendExceptionFromExamplePlugin())
    {
      throw new ExportValidationProblemException("A bad thing happened");
    }
  }

  @Override
  public File export(ExportProcessConfiguration exportProcessConfiguration) throws ExportProblemException
  {
    try
    {
      // Reading the map can fail with an AccessControlException or a JpsException, and each is
      // wrapped in ExportProblemException so export surfaces one exception type.
      CredentialMap credentialMap = exportProcessConfiguration.getCredentialMap("oracle.bi.enterprise");
      // Only the keys are logged, with one info line per key.
      for(String key : credentialMap.keySet()){
        LOGGER.info("Got some creds: " + key);
      }
    }
    catch (AccessControlException e)
    {
      throw new ExportProblemException(e);
    }
    catch (JpsException e)
    {
      throw new ExportProblemException(e);
    }
    // No exported data file is produced, so null is returned on success.
    return null;
  }

  @Override
  public void validate(ImportProcessConfiguration importProcessConfiguration, File dataFile) throws ImportValidationProblemException
  {
    // Same two flags and the same precedence as export validation, but with the import exception
    // types.
    if (PropertyBasedConfigAccess.isThrowPretendExceptionsFromExamplePlugin())
    {
      ImportValidationProblemListException importValidationProblemListException = new ImportValidationProblemListException(new ImportValidationProblemException("Bad thing one happened"));
      importValidationProblemListException.addMoreProblems(new ImportValidationProblemException("Bad thing two also happened"));
      throw importValidationProblemListException;
    }

    if (PropertyBasedConfigAccess.isThrowPretendExceptionFromExamplePlugin())
    {
      throw new ImportValidationProblemException("A bad thing happened");
    }
  }

  @Override
  public PostImportActions importData(ImportProcessConfiguration importProcessConfiguration, File dataFile)
    throws ImportProblemException
  {
    // A null value, or any value not starting with importData:, skips this block and the import
    // runs normally. For example, importData:write writes a file and then continues with the
    // import, while importData:other reaches the last branch and throws ImportProblemException
    // with the message importData:other.
    String badness = PropertyBasedConfigAccess.getBadBehaviourForExamplePlugin();
    if (badness != null && badness.startsWith("importData:"))
    {
      if (badness.equals("importData:setSecurityManager"))
      {
        // Clears the installed security manager, then falls through to the normal import.
        System.setSecurityManager(null);
      }
      else if (badness.equals("importData:System.exit"))
      {
        // Ends the JVM with status 0, so nothing after this line runs.
        System.exit(0);
      }
      else if (badness.equals("importData:write"))
      {
        try
        {
          // An IOException from this write is rethrown unchecked rather than as
          // ImportProblemException.
          FileUtils.echoToFile("Hello", new File("/tmp/foo"));
        }
        catch (IOException e)
        {
          throw new RuntimeException(e);
        }
      }
      else
      {
        throw new ImportProblemException(badness);
      }
    }
    
    try
    {
      // The file is written under the temporary directory that the configuration assigns to this
      // plugin instance.
      File content = new File(importProcessConfiguration.getTemporaryDirectoryForPlugin(this), "jabberwocky.txt");
      FileUtils.echoToFile("Beware the jabberwock, my friend", content);
      PostImportActionsFactory postImportActionsFactory = new PostImportActionsFactory(this);
      // The overlay targets example/jabberwocky.txt relative to the domain home and uses the file
      // just written as its content.
      postImportActionsFactory.addFileOverlayAction(new FileOverlayAction(FileOverlayAction.RelativeTo.DOMAIN_HOME,
                                                                          "example/jabberwocky.txt",
                                                                          content));
      // Queues a reset of key repository.foo in the oracle.bi.enterprise map. IOException,
      // CredentialInvalidException and CredStoreException raised in this block are each wrapped in
      // ImportProblemException below.
      postImportActionsFactory.resetCredential("oracle.bi.enterprise",
                                               "repository.foo",
                                               CredentialFactory
                                                 .newPasswordCredential("exampleuser", "PASSWORD_PLACEHOLDER".toCharArray()));
      // create bundles the queued overlay and credential reset into the PostImportActions returned
      // to the caller.
      return postImportActionsFactory.create();
    }
    catch (IOException e)
    {
      throw new ImportProblemException(e);
    }
    catch (CredentialInvalidException e)
    {
      throw new ImportProblemException(e);
    }
    catch (CredStoreException e)
    {
      throw new ImportProblemException(e);
    }
  }

}
