package oracle.bi.migration.migrationreport.plugin;

import java.util.Map;

import oracle.bi.migration.MigrationPlugin;
import oracle.bi.migration.exporter.ExportProblemException;
import oracle.bi.migration.exporter.ExportProcessConfiguration;
import oracle.bi.migration.importer.ImportProblemException;
import oracle.bi.migration.importer.ImportProcessConfiguration;
import oracle.bi.migration.migrationreport.reportdata.ReportItem;

/**
 * Represents a plugin for the reports
 *
 */
public interface ReportPlugin extends MigrationPlugin
{

  /**
   * Asks for the report data generated from the export plugin.  The plugin
   * is passed information about the processing done by the plugin in this invocation i.e. the details of the 
   * jobs, etc. that have been exported.
   * @param exportProcessConfiguration The things to report on.
   * @return The report data represented this way.   May return null if it
   * has nothing to report.
   * @throws ExportProblemException If there was a failure to generate the report items due to a problem during export processing.
   */
  public Map<String, ReportItem> generateReportItems(ExportProcessConfiguration exportProcessConfiguration) throws ExportProblemException;

  /**
   * Asks for the report data generated from the import plugin.  The plugin
   * is passed information about the processing done by the plugin in this invocation i.e. the details of the 
   * jobs, etc. that have been imported.
   * @param importProcessConfiguration The things to report on.
   * @return The report data represented this way.  May return null if it
   * has nothing to report.
   * @throws ImportProblemException If there was a failure to generate the report items due to a problem during import processing.
   */
  public Map<String, ReportItem> generateReportItems(ImportProcessConfiguration importProcessConfiguration) throws ImportProblemException;

}
