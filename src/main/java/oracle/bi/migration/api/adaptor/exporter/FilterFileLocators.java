package oracle.bi.migration.api.adaptor.exporter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import oracle.bi.migration.filespec.FileLocator;
import oracle.bi.migration.filespec.FileSpecification;

/**
 * A FileLocator filter based on FileSpecification
 */
class FilterFileLocators {

    /**
     * Filter the set of FileSpecification objects based on a specificationType.
     *
     * @param specificationType The specification to filter by or null if all locators should be included.
     * @param fileSpecifications The set of FileSpecification to search
     *
     * @return The set of FileLocator that match the specification type or an empty set of no FileSpecification
     * match.
     */
    static Set<FileLocator> getFilteredFileLocatorsFromFileSpecifications(
            final FileSpecification.SpecificationType specificationType,
            final Set<FileSpecification> fileSpecifications) {
        // A null set yields an immutable empty set. Otherwise the result is a new mutable HashSet.
        if (fileSpecifications == null) {
            return Collections.emptySet();
        }

        Set<FileLocator> result = new HashSet<>();
        for (FileSpecification fileSpecification : fileSpecifications) {
            // Filter out all file specification types that we are not interested in.
            if ((specificationType != null) && !fileSpecification.getSpecificationType().equals(specificationType)) {
                continue;
            }
            // Duplicate locators collapse into one entry through FileLocator equality.
            result.add(fileSpecification.getFileLocator());
        }
        return result;
    }
}
