package oracle.bi.migration.importer;

import java.util.List;

/**
 * Returns raw ImporterPlugin objects, unlike AdaptedImportPluginFactory, which returns adaptors.
 */
@Deprecated
public interface ImportPluginFactory
{
    /**
     * Return a list of ImporterPlugins to import this component.
     * 
     * @return a list of {@link ImporterPlugin} objects
     */
    List<ImporterPlugin> getImporterPlugins();
}
