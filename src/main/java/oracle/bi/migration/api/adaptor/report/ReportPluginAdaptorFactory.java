package oracle.bi.migration.api.adaptor.report;

import oracle.bi.migration.api.v3.ExportReportPlugin;
import oracle.bi.migration.api.v3.ImportReportPlugin;
import oracle.bi.migration.migrationreport.plugin.ReportPlugin;

/**
 * Static helpers that choose the adaptor class matching a plug-in's API version and direction.
 */
public final class ReportPluginAdaptorFactory {

    /**
     * Throwing here stops instantiation through reflection as well as through normal calls.
     */
    private ReportPluginAdaptorFactory() {
        throw new RuntimeException();
    }

    /**
     * Creates an adaptor for {@code plugin}.
     * @param plugin to adapt.  Must be a {@link ReportPlugin} or a {@link oracle.bi.migration.api.v3.ImportReportPlugin}.
     * @return an adaptor for {@code plugin}
     * @throws ClassCastException if {@code plugin} is not a valid plug-in type.
     */
    public static ReportPluginAdaptor createAdaptor(Object plugin) {
        // The checks run in this order, so an object implementing both types gets the V1 adaptor.
        if(plugin instanceof ReportPlugin)
            return createAdaptorV1((ReportPlugin) plugin);
        if(plugin instanceof ImportReportPlugin)
            return createAdaptorV3((ImportReportPlugin) plugin);
        // Every other type ends here, including the v2 interfaces and v3 ExportReportPlugin; the
        // typed overloads below take those.
        throw new ClassCastException("Could not adapt " + plugin.getClass().getName() + " to ReportPluginAdaptor");
    }

    public static ReportPluginAdaptor createAdaptorV1(ReportPlugin plugin) {
        return new V1ReportPluginAdaptor(plugin);
    }

    public static ReportPluginAdaptor createAdaptorV3(ExportReportPlugin plugin) {
        return new V3ExportReportPluginAdaptor(plugin);
    }

    public static ReportPluginAdaptor createAdaptorV3(ImportReportPlugin plugin) {
        return new V3ImportReportPluginAdaptor(plugin);
    }

    public static ReportPluginAdaptor createAdaptorV2(oracle.bi.migration.api.v2.ExportReportPlugin plugin) {
        return new V2ExportReportPluginAdaptor(plugin);
    }

    public static ReportPluginAdaptor createAdaptorV2(oracle.bi.migration.api.v2.ImportReportPlugin plugin) {
        return new V2ImportReportPluginAdaptor(plugin);
    }
}
