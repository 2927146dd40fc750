/*
 * Reports whether the code runs on Windows or Unix, for choosing platform-specific behaviour.
 */
package oracle.bi.migration.externalcommandexecutors;

public interface PlatformDeterminer
{
	public Platform getPlatform();

	public static enum Platform
	{
		WINDOWS,
		UNIX;
	}
}
