package com.elrorio.inet;

import com.elrorio.inet.c.EnvRequestHandler;
import com.elrorio.inet.c.EnvRequestMessage;
import com.elrorio.inet.c.ExitStatusMessage;
import com.elrorio.inet.c.PtyRequestHandler;
import com.elrorio.inet.c.PtyRequestMessage;
import com.elrorio.inet.c.TerminalMode;
import com.elrorio.inet.c.WindowChangeHandler;
import com.elrorio.inet.c.WindowChangeMessage;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionConnection extends BufferedMessageConnection implements PtyRequestHandler, EnvRequestHandler,
		WindowChangeHandler {

	private final Map<String, String> environment;
	private boolean started;
	private String  terminalType;
	private int columns, rows, pixelWidth, pixelHeight;
	private List<TerminalMode> terminalModes;
	private static final String[] strings7;

	static {
		String[] decoded = new String[10];
		int count = decodeStrings("", 11, 124, decoded, 0);
		decodeStrings("", 15, 69, decoded, count);
		strings7 = decoded;
	}

	public SessionConnection(MessageConnection<Message5> connection, int localWindow, int channelId, long windowSize,
							 int packetSize, long maxBufferSize, int maxChunkSize) {
		super(connection, localWindow, channelId, windowSize, packetSize, maxBufferSize, maxChunkSize);
		environment = new ConcurrentHashMap<String, String>();
		terminalModes = Collections.emptyList();
	}

	
	@Override
	public void onPtyRequest(PtyRequestMessage message, MessageConnection<Message5> connection) {
		terminalType = message.terminalType;
		columns = message.columns;
		rows = message.rows;
		pixelWidth = message.pixelWidth;
		pixelHeight = message.pixelHeight;
		terminalModes = message.terminalModes;
		sendClose(message.wantReply);
	}

	@Override
	public void onEnvRequest(EnvRequestMessage message, MessageConnection<Message5> connection) {
		environment.put(message.name, message.value);
		sendClose(message.wantReply);
	}

	
	@Override
	public void onWindowChange(WindowChangeMessage message, MessageConnection<Message5> connection) {
		columns = message.columns;
		rows = message.rows;
		pixelWidth = message.pixelWidth;
		pixelHeight = message.pixelHeight;
		sendClose(message.wantReply);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public Map<String, String> getEnvironment() {
		return environment;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	public int getPixelWidth() {
		return pixelWidth;
	}

	public int getPixelHeight() {
		return pixelHeight;
	}

	public List<TerminalMode> getTerminalModes() {
		return terminalModes;
	}

	public void sendExitStatus(int exitStatus) {
		sendMessage(new ExitStatusMessage(channelId, exitStatus));
	}

	@Override
	public String toString() {
		return strings7[6] + localWindow + strings7[0] + channelId + strings7[4] + windowCounter +
				strings7[1] + threshold + strings7[2] + windowSize + strings7[8] + pendingCounter +
				strings7[7] + maxChunkSize + strings7[5] + environment + strings7[3] + started + strings7[9] + closed +
				'}';
	}

	// Splits an encoded table into length-prefixed segments and decodes each of them.
	private static int decodeStrings(String encoded, int firstLength, int key, String[] target, int count) {
		int index = 0;
		int length = firstLength;
		while (true) {
			target[count++] = decodeString(encoded.substring(index, index + length), key);
			index += length;
			if (index >= encoded.length()) {
				return count;
			}
			length = encoded.charAt(index++);
		}
	}

	private static String decodeString(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 118;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 125;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
