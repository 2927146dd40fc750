/*
 * Starts an OS process from a command and its arguments without waiting for it, and logs the full
 * command line at FINE. It returns a RunningCommand whose methods all wait on, or read from, that
 * one process. A failure to start, or an interrupt while waiting, surfaces as an unchecked
 * RuntimeException.
 */
package oracle.bi.migration.externalcommandexecutors;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.migration.logging.LoggerFactory;

/**
 * Default implementation of {@link ExternalCommandExecuter}.
 * 
 */
public final class DefaultCommandExecuter implements ExternalCommandExecuter {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(DefaultCommandExecuter.class);

	@Override
	public RunningCommand execute(final String command, final String[] params) {
		// Runtime.exec(String[]) wants the program first, so "run.sh" with params {"-a","b"}
		// becomes {"run.sh","-a","b"}.
		final String[] cmdarray = new String[params.length + 1];
		cmdarray[0] = command;
		for (int i = 0; i < params.length; i++) {
			cmdarray[i + 1] = params[i];
		}
		// The message is built only when FINE is enabled, so nothing is concatenated otherwise.
		if (LOGGER.isLoggable(Level.FINE)) {
			StringBuilder message = new StringBuilder();
			message.append("Executing command:");
			for (String part : cmdarray) {
				message.append(' ');
				// Only parts holding both a quote and a backslash are wrapped. Backslashes are
				// doubled before quotes are escaped, so the added escapes are not doubled: a\'b is
				// logged as 'a\\\'b'.
				if(part.contains("'") && part.contains("\\")) {
					message.append('\'');
					message.append(part.replace("\\", "\\\\")
							.replace("'", "\\\'"));
					message.append('\'');
				} else {
					message.append(part);
				}
			}
			LOGGER.log(Level.FINE, message.toString());
		}
		try {
			final Process exec = Runtime.getRuntime().exec(cmdarray);
			return new RunningCommand() {
				@Override
				public void waitForSuccess() {
					final int result = waitForFinish();
					// Any nonzero exit code counts as failure, and the message names only the
					// command, not its arguments.
					if (result != 0) {
						throw new RuntimeException("Command " + command
								+ " returned " + result);
					}
				}

				@Override
				public int waitForFinish() {
					try {
						return exec.waitFor();
					} catch (final InterruptedException e) {
						throw new RuntimeException(e);
					}
				}

				@Override
				public InputStream getStdOut() {
					// From this side of the pipe, the process's input stream is its standard
					// output.
					return exec.getInputStream();
				}

				@Override
				public InputStream getStdErr() {
					return exec.getErrorStream();
				}
			};
		} catch (final IOException e) {
			// An IOException from exec, such as a missing program, becomes an unchecked exception.
			throw new RuntimeException("Failed to execute command", e);
		}
	}
}
