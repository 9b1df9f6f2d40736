package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.util.AbstractService;
import com.elrorio.util.ClassSets;
import com.elrorio.util.Clock2;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalCommandProcess extends AbstractService<com.elrorio.inet.synchronizer.domain.CommandTask> implements CommandProcess, Runnable {

	private static final Time pollDelay;

	private final String commandId;
	private final String displayName;
	private final String processName;
	private final String workingDirectory;
	private final String executable;
	private final String[] arguments;
	private final String outputFile;
	private final String errorFile;
	private final int expectedExitCode;
	private final String label;
	private final Logger logger;

	private CommandProcess.Result result;
	private Process process;

	public LocalCommandProcess(String commandId, String displayName, String processName, String workingDirectory, String executable, String[] arguments, String outputFile, String errorFile, int expectedExitCode, String label) {
		Preconditions.checkNotNull((Object) commandId);
		this.commandId = commandId;
		this.displayName = displayName;
		Preconditions.checkNotNull((Object) processName);
		this.processName = processName;
		Preconditions.checkNotNull((Object) workingDirectory);
		this.workingDirectory = workingDirectory;
		Preconditions.checkNotNull((Object) executable);
		this.executable = executable;
		Preconditions.checkNotNull(arguments);
		this.arguments = arguments;
		Preconditions.checkNotNull((Object) outputFile);
		this.outputFile = outputFile;
		Preconditions.checkNotNull((Object) errorFile);
		this.errorFile = errorFile;
		this.expectedExitCode = expectedExitCode;
		this.label = label;
		this.logger = Logger.getLogger(logMessages[5]);
	}

	@Override
	public String getCommandId() {
		return commandId;
	}

	@Override
	public boolean matchesName(String name) {
		return processName.equals(name);
	}

	@Override
	public boolean isStartedBy(long time) {
		Result result = this.result;
		return result != null && result.getStartTime() <= Clock2.toTimestamp(time);
	}

	@Override
	public void run() {
		Integer exitCode = pollExitCode();
		if (exitCode != null) {
			result.setExitCode(exitCode);
			if (isRunning()) {
				result.setStatus(exitCode == expectedExitCode ? Status.COMPLETED : Status.FAILED);
			}
		}
		result.setEndTime(Clock2.currentTime());
		logCompletion();
		listener.onFinished(this, new Result(result));
	}

	@Override
	protected void actualStart() throws Exception {
		this.result = new Result(commandId, processName, workingDirectory, executable, arguments, outputFile, errorFile, expectedExitCode, displayName, label, Status.STARTED, Clock2.currentTime(), null, null);
		this.process = createProcessBuilder().start();
		Thread thread = new Thread(this, String.format(logMessages[4], processName, commandId));
		thread.setDaemon(true);

		logStart();
		listener.onStarted(this, new Result(result));
		thread.start();
	}

	@Override
	protected void actualStop() {
		result.setStatus(Status.CANCELLED);
		logCancelled();
		process.destroy();
	}

	private ProcessBuilder createProcessBuilder() {
		List<String> commands = ClassSets.toList(arguments);
		commands.add(0, executable);

		ProcessBuilder builder = new ProcessBuilder(commands);
		if (!workingDirectory.isEmpty()) {
			builder.directory(Paths.get(workingDirectory).toFile());
		}
		if (!outputFile.isEmpty()) {
			builder.redirectOutput(Paths.get(outputFile).toFile());
		}
		if (!errorFile.isEmpty()) {
			builder.redirectError(Paths.get(errorFile).toFile());
		}
		return builder;
	}

	private Integer pollExitCode() {
		String flag = ControlState.get();
		while (isRunning()) {
			try {
				return process.exitValue();
			} catch (Throwable ex) {
				pollDelay.sleepSafe();
				if (flag != null) {
					return null;
				}
			}
		}
		return null;
	}

	private void logStart() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(logMessages[0], processName, commandId));
		}
	}

	private void logCancelled() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(logMessages[2], processName, commandId));
		}
	}

	private void logCompletion() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(logMessages[1], processName, commandId));
		}
	}

	private void logFailure(String message, Throwable ex) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(logMessages[3], processName, commandId, message), ex);
		}
	}

	private static final String[] logMessages;

	static {
		// decodes the message table
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '"';
		int position = -1;
		int key = 25;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 3;
						break;
					case 1:
						mask = 17;
						break;
					case 2:
						mask = 86;
						break;
					case 3:
						mask = 35;
						break;
					case 4:
						mask = 42;
						break;
					case 5:
						mask = 36;
						break;
					default:
						mask = 95;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u001d';
			position = -1;
			key = 68;
			lastPart = true;
		}
		logMessages = decoded;
		pollDelay = Time.seconds(1L);
	}

}
