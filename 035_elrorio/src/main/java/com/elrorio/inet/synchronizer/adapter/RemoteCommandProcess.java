package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.inet.synchronizer.domain.CommandTask;
import com.elrorio.inet.synchronizer.operation.AgentSession;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Clock2;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RemoteCommandProcess extends AbstractService<CommandTask> implements CommandProcess, Runnable {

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
	private final AgentSession operation;
	private final Logger logger;

	private CommandProcess.Result result;
	private String operationHandle;

	public RemoteCommandProcess(String commandId, String displayName, String processName, String workingDirectory, String executable, String[] arguments, String outputFile, String errorFile, int expectedExitCode, String label, AgentSession operation) {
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
		Preconditions.checkNotNull(operation);
		this.operation = operation;
		this.logger = Logger.getLogger(logMessages[2]);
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
		this.operationHandle = operation.openOperation(workingDirectory, executable, arguments, outputFile, errorFile);
		Thread thread = new Thread(this, String.format(logMessages[7], processName, commandId));
		thread.setDaemon(true);

		logStart();
		listener.onStarted(this, new Result(result));
		thread.start();
		if (Preconditions.current() != null) {
			ControlState.set("");
		}
	}

	@Override
	protected void actualStop() {
		result.setStatus(Status.CANCELLED);
		logCancelled();
		releaseOperation();
	}

	private Integer pollExitCode() {
		String flag = ControlState.get();
		Integer exitCode = null;
		while (isRunning()) {
			if (flag != null) {
				return exitCode;
			}
			try {
				exitCode = operation.getPermissions(operationHandle);
				if (exitCode != null) {
					break;
				}
				pollDelay.sleepSafe();
			} catch (Exception ex) {
				logFailure(logMessages[0], ex);
				break;
			}
		}
		releaseOperation();
		return exitCode;
	}

	private void releaseOperation() {
		try {
			operation.createDirectory(operationHandle);
		} catch (Exception ex) {
			logFailure(logMessages[4], ex);
		}
	}

	private void logStart() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(logMessages[1], processName, commandId));
		}
	}

	private void logCancelled() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(logMessages[6], processName, commandId));
		}
	}

	private void logCompletion() {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, String.format(logMessages[5], processName, commandId));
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
		String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '(';
		int position = -1;
		int key = 126;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 110;
						break;
					case 1:
						mask = 16;
						break;
					case 2:
						mask = 56;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 108;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 124;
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
			chunkLength = '"';
			position = -1;
			key = 99;
			lastPart = true;
		}
		logMessages = decoded;
		pollDelay = Time.seconds(1L);
	}

}
