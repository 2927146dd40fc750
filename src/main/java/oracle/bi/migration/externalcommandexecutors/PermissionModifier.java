/*
 * Declares one operation, making a file executable, implemented per platform.
 */
package oracle.bi.migration.externalcommandexecutors;

import java.io.File;

public interface PermissionModifier
{
	void setExecutable(File file);
}
