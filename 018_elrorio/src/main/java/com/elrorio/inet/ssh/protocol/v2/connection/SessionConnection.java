package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.Connection;
import com.elrorio.Preconditions;
import com.elrorio.TransportAddress;
import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenDirectTcpIp;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenSession;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

import java.security.PublicKey;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionConnection implements Connection, SshMsgGlobalRequestUnknown.Handler {

	private final TransportConnection transport;
	private final int windowSize;
	private final int packetSize;
	private final AtomicBoolean closedFlag;
	private final Logger logger;

	private int channelCounter;
	private ChannelConnection sessionChannel;

	private static final String[] STRINGS;

	// Builds the encoded string table from two encoded blocks.
	static {
		String[] strings = new String[7];
		int count = decodeBlock("", 30, 55, strings, 0);
		decodeBlock("", 30, 125, strings, count);
		STRINGS = strings;
	}

	public SessionConnection(TransportConnection transport, int windowSize, int packetSize) {
		Preconditions.requireNonNull(transport);
		this.transport = transport;
		Preconditions.requireGreater(windowSize, 0L, STRINGS[5]);
		this.windowSize = windowSize;
		Preconditions.requireGreater(packetSize, 0L, STRINGS[4]);
		this.packetSize = packetSize;
		this.closedFlag = new AtomicBoolean(false);
		this.logger = Logger.getLogger(STRINGS[6]);
	}

	@Override
	public long creationTime() {
		return transport.creationTime();
	}

	@Override
	public TransportAddress localAddress() {
		return transport.localAddress();
	}

	@Override
	public TransportAddress remoteAddress() {
		return transport.remoteAddress();
	}

	@Override
	public Map<Object, Object> attributes() {
		return transport.attributes();
	}

	@Override
	public boolean closed() {
		return closedFlag.get();
	}

	@Override
	public void close() {
		if (closedFlag.getAndSet(true))
			return;

		transport.close();
	}

	public TransportConnection base() {
		return transport;
	}

	public PublicKey hostKey() {
		return transport.session().hostKey;
	}

	@Override
	public void handle(SshMsgGlobalRequestUnknown msg, MessageConnection<Message> con) {
		if (msg.wantReply) {
			send(new SshMsgRequestFailure());
		}
	}

	public SessionChannelConnection openSessionChannel(boolean unreliable) throws ConnectionException {
		ensureChannelOpen();
		int localId = nextChannelId();

		transport.write(new SshMsgChannelOpenSession(localId, this.windowSize, this.packetSize));
		Message msg = readMessage();
		checkConfirmation(msg);

		SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) msg;
		sessionChannel = new SessionChannelConnection(transport, localId, confirmation.senderChannel, windowSize, packetSize, confirmation.initialWindowSize, confirmation.maxPacketSize, unreliable);

		return (SessionChannelConnection) sessionChannel;
	}

	public ChannelConnection openDirectTcpIpChannel(String dstHost, int dstPort, String srcHost, int srcPort, boolean unreliable) throws ConnectionException {
		ensureChannelOpen();
		int localId = nextChannelId();

		transport.write(new SshMsgChannelOpenDirectTcpIp(localId, windowSize, packetSize, dstHost, dstPort, srcHost, srcPort));

		Message msg = readMessage();
		checkConfirmation(msg);
		SshMsgChannelOpenConfirmation confirmation = (SshMsgChannelOpenConfirmation) msg;
		sessionChannel = new ChannelConnection(transport, localId, confirmation.senderChannel, windowSize, packetSize, confirmation.initialWindowSize, confirmation.maxPacketSize, unreliable);

		return sessionChannel;
	}

	@Override
	public String toString() {
		return transport.toString();
	}

	private void send(Message message) {
		try {
			transport.write(message);
		} catch (Exception e) {
			logError(e);
		}
	}

	private Message readMessage() throws ConnectionException {
		Message message = null;

		while (message == null) {
			message = readAndDispatch();
		}

		return message;
	}

	private Message readAndDispatch() throws ConnectionException {
		Message message = transport.read();

		if (isHandledLocally(message)) {
			dispatch(message);
			return null;
		}

		return message;
	}

	private boolean isHandledLocally(Message message) {
		return message.handlerClass().isAssignableFrom(this.getClass());
	}

	private void dispatch(Message message) {
		try {
			message.accept(this, transport);
		} catch (Exception e) {
			logDispatchFailure(message);
		}
	}

	private void ensureChannelOpen() throws ConnectionException {
		if (sessionChannel == null || sessionChannel.closed()) {
			return;
		}

		throw new ConnectionException(STRINGS[3]);
	}

	private int nextChannelId() {
		if (channelCounter == Integer.MAX_VALUE) {
			channelCounter = 0;
		}
		return ++channelCounter;
	}

	private void checkConfirmation(Message message) throws ConnectionException {
		if (!(message instanceof SshMsgChannelOpenConfirmation)) {
			throw new ConnectionException(STRINGS[0]);
		}
	}

	private void logError(Throwable ex) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, STRINGS[1], ex);
		}
	}

	private void logDispatchFailure(Message message) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(STRINGS[2], localAddress(), remoteAddress(), message));
		}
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
			chars[0] ^= 0x35;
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
				return 33;
			case 1:
				return 110;
			case 2:
				return 10;
			case 3:
				return 91;
			case 4:
				return 2;
			case 5:
				return 93;
			default:
				return 53;
		}
	}
}
