/*
 * Declares a single method that returns a list of ExporterPluginAdaptor instances.
 */
package oracle.bi.migration.exporter;

import java.util.List;

import oracle.bi.migration.api.adaptor.exporter.ExporterPluginAdaptor;

public interface AdaptedExportPluginFactory {
    List<ExporterPluginAdaptor> getAdaptedExporterPlugins();
}
