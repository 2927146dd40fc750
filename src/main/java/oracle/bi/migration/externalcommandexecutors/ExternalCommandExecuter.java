package oracle.bi.migration.externalcommandexecutors;

/**
 * Takes a command and arguments and executes it asynchronously in the OS.
 * 
 */
public interface ExternalCommandExecuter {
	/**
	 * Execute the specified command on the OS.
	 * 
	 * @param command
	 * @param params
	 * @return a {@link RunningCommand} interface which lets you check for
	 *         successful completion and read the process's stdout and stderr
	 *         streams.
	 */
	RunningCommand execute(String command, String[] params);
}
