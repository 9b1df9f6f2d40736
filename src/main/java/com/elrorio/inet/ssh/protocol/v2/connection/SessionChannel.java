package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestEnv;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestExitStatus;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestPtyReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestWindowChange;
import com.elrorio.inet.ssh.protocol.v2.messages.TerminalMode;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionChannel extends Channel implements SshMsgChannelRequestPtyReq.Handler, SshMsgChannelRequestEnv.Handler, SshMsgChannelRequestWindowChange.Handler {

	private final Map<String, String> environment = new ConcurrentHashMap<>();

	private String terminalType;
	private int charsWidth;
	private int rowsHeight;
	private int pixelsWidth;
	private int pixelsHeight;
	private List<TerminalMode> modes = Collections.emptyList();

	private boolean occupiedFlag;

	private static final String[] STRINGS;

	// Builds the encoded string table from two encoded blocks.
	static {
		String[] strings = new String[10];
		int count = decodeBlock("", 14, 99, strings, 0);
		decodeBlock("", 24, 126, strings, count);
		STRINGS = strings;
	}

	public SessionChannel(MessageConnection<Message> connection, int localId, int remoteId, long localWindow, int localMaxPacketSize, long remoteWindow, int remoteMaxPacketSize) {
		super(connection, localId, remoteId, localWindow, localMaxPacketSize, remoteWindow, remoteMaxPacketSize);
	}

	@Override
	public void handle(SshMsgChannelRequestPtyReq msg, MessageConnection<Message> connection) {
		this.terminalType = msg.terminalEnvironmentVariable;
		this.charsWidth = msg.terminalCharactersWidth;
		this.rowsHeight = msg.terminalRowsHeight;
		this.pixelsWidth = msg.terminalPixelsWidth;
		this.pixelsHeight = msg.terminalPixelsHeight;
		this.modes = msg.terminalModes;
		sendRequestSuccess(msg.wantReply);
	}

	@Override
	public void handle(SshMsgChannelRequestEnv msg, MessageConnection<Message> connection) {
		environment.put(msg.name, msg.value);
		sendRequestSuccess(msg.wantReply);
	}

	/**
	 * Handle window size change.
	 */
	@Override
	public void handle(SshMsgChannelRequestWindowChange msg, MessageConnection<Message> connection) {
		this.charsWidth = msg.terminalCharactersWidth;
		this.rowsHeight = msg.terminalRowsHeight;
		this.pixelsWidth = msg.terminalPixelsWidth;
		this.pixelsHeight = msg.terminalPixelsHeight;
		sendRequestSuccess(msg.wantReply);
	}

	public boolean occupied() {
		return occupiedFlag;
	}

	public void setOccupied() {
		this.occupiedFlag = true;
	}

	public Map<String, String> environmentVariables() {
		return environment;
	}

	public String terminalEnvironmentVariable() {
		return terminalType;
	}

	public int terminalCharactersWidth() {
		return charsWidth;
	}

	public int terminalRowsHeight() {
		return rowsHeight;
	}

	public int terminalPixelsWidth() {
		return pixelsWidth;
	}

	public int terminalPixelsHeight() {
		return pixelsHeight;
	}

	public List<TerminalMode> terminalModes() {
		return modes;
	}

	public void exitStatus(int statusCode) {
		send(new SshMsgChannelRequestExitStatus(remoteId, statusCode));
	}

	@Override
	public String toString() {
		return STRINGS[8] + localId +
					 STRINGS[7] + remoteId +
					 STRINGS[0] + localWindow +
					 STRINGS[2] + localWindowMinSize +
					 STRINGS[4] + localMaxPacketSize +
					 STRINGS[3] + remoteWindow +
					 STRINGS[1] + remoteMaxPacketSize +
					 STRINGS[5] + environment +
					 STRINGS[9] + occupiedFlag +
					 STRINGS[6] + closed +
					 '}';
	}

	private static int decodeBlock(String data, int firstLength, int key, String[] target, int index) {
		int position = 0;
		int length = firstLength;
		while (true) {
			target[index++] = decode(key, toChars(data.substring(position, position + length)));
			position += length;
			if (position >= data.length()) {
				return index;
			}
			length = data.charAt(position++);
		}
	}

	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1b;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
		}
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 84;
			case 1:
				return 48;
			case 2:
				return 96;
			case 3:
				return 92;
			case 4:
				return 27;
			case 5:
				return 80;
			default:
				return 27;
		}
	}
}
