package com.elrorio;

import com.elrorio.filetransfer.FileTransferClient;
import com.elrorio.ftpapplet.SessionNode;

import java.io.File;
import java.io.PrintStream;

public class TransferTask implements Runnable, TransferListener2 {
	private FileTransferClient client;
	private CommandLineLauncher config;
	private int successCount = 0;
	private int errorCount = 0;

	public TransferTask(CommandLineLauncher config, FileTransferClient client) {
		this.config = config;
		this.client = client;
	}

	@Override
	public void run() {
		boolean debugMode = CommandLineLauncher.debugMode;
		SessionNode session = config.getProfile();

		try {
			ActivityLogger logger = new ActivityLogger();
			logger.addListener(this);
			logger.setLogName(session.getLogName());
			logger.setLogPrefix(session.getLogPrefix());
			logger.setPriority(session.getPriority());
			logger.setQuiet(session.isQuiet());
			String outputMode = session.getOutputMode();
			// with debugMode set, the remaining options are still compared after a match
			outputModeSelection: {
				if (outputMode.equals(decodeString(toXorChars("")))) {
					logger.setOutputMode(0);
					if (!debugMode)
						break outputModeSelection;
				}
				if (outputMode.equals(decodeString(toXorChars("")))) {
					logger.setOutputMode(1);
					if (!debugMode)
						break outputModeSelection;
				}
				if (outputMode.equals(decodeString(toXorChars(""))))
					logger.setOutputMode(2);
			}

			ConnectionProfile connectionProfile = new ConnectionProfile(client);
			connectionProfile.setOptions(session.getOptions());
			String protocol = session.getProtocol();
			protocolSelection: {
				if (protocol.equals(decodeString(toXorChars("")))) {
					connectionProfile.setProtocol(3);
					if (!debugMode)
						break protocolSelection;
				}
				if (protocol.equals(decodeString(toXorChars("")))) {
					connectionProfile.setProtocol(0);
					if (!debugMode)
						break protocolSelection;
				}
				if (protocol.equals(decodeString(toXorChars("")))) {
					connectionProfile.setProtocol(2);
					if (!debugMode)
						break protocolSelection;
				}
				if (protocol.equals(decodeString(toXorChars("")))) {
					connectionProfile.setProtocol(1);
					if (!debugMode)
						break protocolSelection;
				}
				if (protocol.equals(decodeString(toXorChars("")))) {
					connectionProfile.setProtocol(4);
					if (!debugMode)
						break protocolSelection;
				}
				if (protocol.equals(decodeString(toXorChars("")))) {
					connectionProfile.setProtocol(5);
					if (!debugMode)
						break protocolSelection;
				}
				if (protocol.equals(decodeString(toXorChars(""))))
					connectionProfile.setProtocol(6);
			}
			PrintStream log = config.getLog();
			if (log != null) {
				logger.setLogEnabled(true);
				logger.setLogStream(log);
				connectionProfile.getClient().setDebug(true);
				connectionProfile.getClient().setDebugStream(log);
			}

			transfer: {
				if (session.getDirection().equals(decodeString(toXorChars("")))) {
					logger.runFileTask(new File(session.getFilePath()), connectionProfile);
					if (!debugMode)
						break transfer;
				}
				logger.runTaskOnFile(connectionProfile, new File(session.getFilePath()));
			}

			String[] startCommand = config.getStartCommand();
			if (startCommand != null) {
				String[] environment = this.buildEnvironment(session);
				this.runScript(startCommand, environment);
			}
		} catch (Exception e) {
			e.printStackTrace();
			String[] stopCommand = config.getStopCommand();
			if (stopCommand != null) {
				String[] environment = this.buildEnvironment(session);
				this.runScript(stopCommand, environment);
			}
		}

	}

	private String[] buildEnvironment(SessionNode session) {
		return new String[] {decodeString(toXorChars("")) + session.getUsername(), decodeString(toXorChars("")) + session.getHost(), decodeString(toXorChars("")) + session.getProtocol(), decodeString(toXorChars("")) + String.valueOf(session.getPort()), decodeString(toXorChars("")) + String.valueOf(session.getFilePath()), decodeString(toXorChars("")) + String.valueOf(session.getOptions()), decodeString(toXorChars("")) + session.getDirection(), decodeString(toXorChars("")) + session.getOutputMode(), decodeString(toXorChars("")) + String.valueOf(session.getPriority()), decodeString(toXorChars("")) + String.valueOf(session.isQuiet()), decodeString(toXorChars("")) + session.getLogName(), decodeString(toXorChars("")) + session.getLogName(), decodeString(toXorChars("")) + session.getLogPrefix(), decodeString(toXorChars("")) + String.valueOf(errorCount), decodeString(toXorChars("")) + String.valueOf(successCount) };
	}

	private void runScript(String[] command, String[] env) {
		try {
			Process process = Runtime.getRuntime().exec(command, env);
			process.waitFor();
			if (process.exitValue() != 0)
				System.out.format(decodeString(toXorChars("")), new Object[] { command[0] });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onEvent(KeyValuePair event) {
	}

	@Override
	public synchronized void onEvent(HeaderEvent event) {
	}

	@Override
	public synchronized void onEvent(FooterEvent event) {
		++errorCount;
	}

	@Override
	public synchronized void onEvent(Tag event) {
		++successCount;
	}

	@Override
	public void onEvent(LinkEvent event) {
	}

	@Override
	public void onEvent(TableEvent event) {
	}

	// Helpers that decode the XOR-obfuscated string constants
	private static char[] toXorChars(final String encoded) {
		final char[] chars = encoded.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 75;
		}
		return chars;
	}

	private static String decodeString(final char[] xorChars) {
		for (int i = 0, l = xorChars.length; i < l; ++ i) {
			xorChars[i] ^= (i % 5) == 0 ? 34 : (i % 5) == 1 ? 107 : (i % 5) == 2 ? 77 : (i % 5) == 3 ? 26 : 75;
		}
		return new String(xorChars).intern();
	}
}
