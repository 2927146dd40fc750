/*
 * Picks a PermissionModifier for the platform reported by the determiner: UNIX yields a
 * UnixPermissionModifier and WINDOWS a WindowsPermissionModifier, each running its command through
 * the given executer.
 */
package oracle.bi.migration.externalcommandexecutors;

public class PlatformPermissionModifier
{
	public static PermissionModifier getPlatformPermissionModifier(PlatformDeterminer platformDeterminer, ExternalCommandExecuter externalCommandExecuter)
	{
		PlatformDeterminer.Platform platform = platformDeterminer.getPlatform();

		switch (platform)
		{
			case UNIX:
				return new UnixPermissionModifier(externalCommandExecuter);
			case WINDOWS:
				return new WindowsPermissionModifier(externalCommandExecuter);
		}

		// Reached only when the switch matches no case; a null platform instead throws
		// NullPointerException at the switch itself.
		throw new RuntimeException("Unhandled platform: " + platform);
	}
}
