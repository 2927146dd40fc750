package oracle.bi.migration.importer;

import java.util.List;

import oracle.bi.migration.api.adaptor.importer.ImporterPluginAdaptor;

/**
 * Supplies one component's importer plugins already wrapped as ImporterPluginAdaptor objects.
 */
public interface AdaptedImportPluginFactory
{
    /**
     * Return a list of adapted importer plugins to import this component.
     * 
     * @return a list of {@link ImporterPluginAdaptor} objects
     */
    List<ImporterPluginAdaptor> getAdaptedImporterPlugins();
}
