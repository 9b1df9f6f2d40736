package com.elrorio.inet;

import com.elrorio.inet.messages.EnvironmentRequest;
import com.elrorio.inet.messages.EnvironmentRequestVisitor;
import com.elrorio.inet.messages.ExitStatusRequest;
import com.elrorio.inet.messages.PtyRequest;
import com.elrorio.inet.messages.PtyRequestVisitor;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;
import com.elrorio.inet.messages.WindowChangeRequest;
import com.elrorio.inet.messages.WindowChangeRequestVisitor;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SshSessionChannel extends SshChannel implements PtyRequestVisitor, EnvironmentRequestVisitor, WindowChangeRequestVisitor {
	private final Map<String, String> environment = new ConcurrentHashMap<>();
	private boolean shellStarted;
	private String termType;
	private int columns;
	private int rows;
	private int pixelWidth;
	private int pixelHeight;
	private List<TerminalMode> modes = Collections.emptyList();
	private static final String[] STRINGS;

	// Builds the string table used by toString.
	static {
		String[] strings = new String[10];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0018';
		int position = -1;
		int key = 71;
		boolean lastBlock = false;
		while (true) {
			position++;
			String part = data.substring(position, position + partLength);
			strings[count++] = decode(part, key);
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
			} else if (lastBlock) {
				break;
			} else {
				data = "";
				dataLength = "".length();
				partLength = '\u000e';
				position = -1;
				key = 11;
				lastBlock = true;
			}
		}
		STRINGS = strings;
	}

	public SshSessionChannel(MessageConnection<Message> connection, int localChannelId, int remoteChannelId, long localWindow, int localMaxPacket, long remoteWindow, int maxRemotePacket) {
		super(connection, localChannelId, remoteChannelId, localWindow, localMaxPacket, remoteWindow, maxRemotePacket);
	}

	/**
	 * Stores the requested terminal settings.
	 */
	@Override
	public void visit(PtyRequest message, MessageConnection<Message> connection) {
		termType = message.terminalType;
		columns = message.columns;
		rows = message.rows;
		pixelWidth = message.pixelWidth;
		pixelHeight = message.pixelHeight;
		modes = message.modes;
		sendEof(message.wantReply);
	}

	/**
	 * Stores the requested environment variable.
	 */
	@Override
	public void visit(EnvironmentRequest message, MessageConnection<Message> connection) {
		environment.put(message.name, message.value);
		sendEof(message.wantReply);
	}

	/**
	 * Stores the new terminal dimensions.
	 */
	@Override
	public void visit(WindowChangeRequest message, MessageConnection<Message> connection) {
		columns = message.columns;
		rows = message.rows;
		pixelWidth = message.pixelWidth;
		pixelHeight = message.pixelHeight;
		sendEof(message.wantReply);
	}

	/**
	 * @return {@code true}, if shell started.
	 */
	public boolean isShellStarted() {
		return shellStarted;
	}

	/**
	 * Sets shellStarted to {@code true}.
	 */
	public void markShellStarted() {
		shellStarted = true;
	}

	/**
	 * @return environment.
	 */
	public Map<String, String> getEnvironment() {
		return environment;
	}

	/**
	 * @return terminal type.
	 */
	public String getTermType() {
		return termType;
	}

	/**
	 * @return column count.
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * @return row count.
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * @return pixel width.
	 */
	public int getPixelWidth() {
		return pixelWidth;
	}

	/**
	 * @return pixel height.
	 */
	public int getPixelHeight() {
		return pixelHeight;
	}

	/**
	 * @return terminal modes.
	 */
	public List<TerminalMode> getModes() {
		return modes;
	}

	/**
	 * Sends exit-status message.
	 *
	 * @param exitStatus Exit status.
	 */
	public void sendExitStatus(int exitStatus) {
		sendMessage(new ExitStatusRequest(remoteChannelId, exitStatus));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(STRINGS[0]);
		sb.append(localChannelId);

		sb.append(STRINGS[1]);
		sb.append(remoteChannelId);

		sb.append(STRINGS[8]);
		sb.append(localWindow);

		sb.append(STRINGS[2]);
		sb.append(windowThreshold);

		sb.append(STRINGS[7]);
		sb.append(localMaxPacket);

		sb.append(STRINGS[9]);
		sb.append(remoteWindow);

		sb.append(STRINGS[5]);
		sb.append(maxRemotePacket);

		sb.append(STRINGS[6]);
		sb.append(environment);

		sb.append(STRINGS[3]);
		sb.append(shellStarted);

		sb.append(STRINGS[4]);
		sb.append(closed);

		sb.append('}');

		return sb.toString();
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 56;
					break;

				case 1:
					mask = 2;
					break;

				case 2:
					mask = 6;
					break;

				case 3:
					mask = 75;
					break;

				case 4:
					mask = 66;
					break;

				case 5:
					mask = 108;
					break;

				default:
					mask = 3;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);

		return new String(chars).intern();
	}
}
