/*
 * Makes a file executable by running "chmod +x" on its absolute path through the given executer,
 * blocking on waitForSuccess.
 */
package oracle.bi.migration.externalcommandexecutors;

import java.io.File;

public class WindowsPermissionModifier implements PermissionModifier
{
	private static final String CHMOD = "chmod";

	private final ExternalCommandExecuter externalCommandExecuter;

	public WindowsPermissionModifier(ExternalCommandExecuter externalCommandExecuter)
	{
		this.externalCommandExecuter = externalCommandExecuter;
	}

	public void setExecutable(File file)
	{
		// Unlike the Unix variant, "+x" names no user class, so chmod applies it to all classes as
		// the umask allows.
		externalCommandExecuter.execute(CHMOD, new String[]{"+x", file.getAbsolutePath()}).waitForSuccess();
	}
}
