/*
 * Makes a file executable for its owner by running "chmod u+x" on its absolute path through the
 * given executer, then blocks on waitForSuccess.
 */
package oracle.bi.migration.externalcommandexecutors;

import java.io.File;

public class UnixPermissionModifier implements PermissionModifier
{
	private static final String CHMOD = "chmod";

	private final ExternalCommandExecuter externalCommandExecuter;

	public UnixPermissionModifier(ExternalCommandExecuter externalCommandExecuter)
	{
		this.externalCommandExecuter = externalCommandExecuter;
	}

	public void setExecutable(File file)
	{
		// The absolute path keeps the result independent of the working directory the executer
		// starts chmod in.
		externalCommandExecuter.execute(CHMOD, new String[]{"u+x", file.getAbsolutePath()}).waitForSuccess();
	}
}
