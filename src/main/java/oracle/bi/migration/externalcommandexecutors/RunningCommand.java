/*
 * Handle on a started external command: wait for its exit code or for success, and read its
 * output.
 */
package oracle.bi.migration.externalcommandexecutors;

import java.io.InputStream;

public interface RunningCommand
{
	public int waitForFinish();

	public void waitForSuccess();

	public InputStream getStdOut();

	public InputStream getStdErr();
}
