/*
 * Picks the importer adaptor for a loaded plugin object by checking the V1, V2 and V3 plugin
 * interfaces in that order and wrapping the object in the matching adaptor.
 */
package oracle.bi.migration.api.adaptor.importer;

import oracle.bi.migration.importer.ImporterPlugin;

public class ImporterPluginAdaptorFactory {

    public static ImporterPluginAdaptor createAdaptor(Object plugin) {

        // The earliest version wins if an object implements more than one interface. Any other
        // object throws a ClassCastException naming its class. A null plugin matches none of the
        // checks and fails with a NullPointerException when the message calls getClass().
        if ( plugin instanceof ImporterPlugin )
            return createAdaptorV1((ImporterPlugin) plugin);
        else
        if ( plugin instanceof oracle.bi.migration.api.v2.ImporterPlugin )
            return createAdaptorV2((oracle.bi.migration.api.v2.ImporterPlugin) plugin);
        else
        if ( plugin instanceof oracle.bi.migration.api.v3.ImporterPlugin )
            return new V3ImporterPluginAdaptor((oracle.bi.migration.api.v3.ImporterPlugin) plugin);
        else
            throw new ClassCastException("Could not adapt " + plugin.getClass().getName()
                                             + " to ImporterPluginAdaptor");
    }


    public static ImporterPluginAdaptor createAdaptorV1(ImporterPlugin plugin) {
        return new V1ImporterPluginAdaptor(plugin);
    }


    public static ImporterPluginAdaptor createAdaptorV2(oracle.bi.migration.api.v2.ImporterPlugin plugin) {
        return new V2ImporterPluginAdaptor(plugin);
    }


    public static ImporterPluginAdaptor createAdaptorV3(oracle.bi.migration.api.v3.ImporterPlugin plugin) {
        return new V3ImporterPluginAdaptor(plugin);
    }
}
