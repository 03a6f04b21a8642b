package com.devdaily.system;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for the outside SystemCommandExecutor helper, which no package registry serves: runs
 * a command through ProcessBuilder and keeps what it wrote to its standard output; its
 * standard error is read and dropped.
 */
public class SystemCommandExecutor {
	private final String[] command;
	private StringBuilder standardOutput = new StringBuilder();

	public SystemCommandExecutor(String[] command) {
		this.command = command;
	}

	/**
	 * Runs the command to its end and returns its exit code.
	 */
	public int executeCommand() throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).start();
		process.getOutputStream().close();
		final InputStream err = process.getErrorStream();
		final ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
		// The error stream is drained on its own thread so a full pipe cannot block the command.
		Thread errReader = new Thread(new Runnable() {
			@Override
			public void run() {
				copy(err, errBytes);
			}
		});
		errReader.start();
		ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
		copy(process.getInputStream(), outBytes);
		int exit = process.waitFor();
		errReader.join();
		standardOutput = new StringBuilder(new String(outBytes.toByteArray(), Charset.defaultCharset()));
		return exit;
	}

	private static void copy(InputStream in, ByteArrayOutputStream out) {
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// the process ended; what was read so far is kept
		}
	}

	public StringBuilder getStandardOutputFromCommand() {
		return standardOutput;
	}
}
