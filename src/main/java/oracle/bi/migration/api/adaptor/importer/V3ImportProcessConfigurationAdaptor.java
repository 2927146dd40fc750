/*
 * Gives V3 importer plugins the v3 ImportProcessConfiguration view by inheriting every forwarding
 * method from the V2 adaptor; it adds no members of its own.
 */
package oracle.bi.migration.api.adaptor.importer;

import oracle.bi.migration.api.v3.ImportProcessConfiguration;
import oracle.bi.migration.importer.ImportProcessInternalConfiguration;

public class V3ImportProcessConfigurationAdaptor extends V2ImportProcessConfigurationAdaptor implements ImportProcessConfiguration {

    public V3ImportProcessConfigurationAdaptor (ImportProcessInternalConfiguration importProcessConfiguration) {
        super(importProcessConfiguration);
    }
}
