/*
 * Holds one file overlay as a value: a source file plus a path, relative to the base that
 * RelativeTo names, where the import copies it. All three fields are final and take part in equals
 * and hashCode, so a set of actions drops exact duplicates while keeping distinct ones.
 */
package oracle.bi.migration.importer;

import java.io.File;
import java.util.Objects;

/**
 * A file that is to be copied over a path of the new install after the import.
 */
public class FileOverlayAction
{
    /**
     * What the relative path of a file overlay action is relative to.
     */
    public enum RelativeTo
    {
        /**
         * The only base there is; the import command joins relativePath onto the domain home.
         */
        DOMAIN_HOME
    }

    private final RelativeTo relativeTo;

    private final String relativePath;

    private final File source;

    public FileOverlayAction(final RelativeTo relativeTo, final String relativePath, final File source)
    {
        this.relativeTo = relativeTo;
        this.relativePath = relativePath;
        this.source = source;
    }

    public RelativeTo getRelativeTo()
    {
        return relativeTo;
    }

    public String getRelativePath()
    {
        return relativePath;
    }

    public File getSource()
    {
        return source;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((relativeTo == null) ? 0 : relativeTo.hashCode());
        result = prime * result + ((relativePath == null) ? 0 : relativePath.hashCode());
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        FileOverlayAction other = (FileOverlayAction) obj;
        // Enums are singletons, so == suffices for relativeTo; Objects.equals treats two null
        // paths or sources as equal, matching the zero hash used for null.
        return relativeTo == other.relativeTo && Objects.equals(relativePath, other.relativePath) && Objects.equals(source, other.source);
    }

    @Override
    public String toString()
    {
        return "FileOverlayAction [relativeTo=" + relativeTo + ", relativePath=" + relativePath + ", source=" + source + "]";
    }
}
