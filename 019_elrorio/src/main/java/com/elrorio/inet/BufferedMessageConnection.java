package com.elrorio.inet;

import com.elrorio.inet.c.ChannelCloseMessage;
import com.elrorio.inet.c.ChannelDataMessage;
import com.elrorio.inet.c.ChannelEofMessage;
import com.elrorio.inet.c.ChannelRequestMessage;
import com.elrorio.inet.c.ChannelSignalMessage;
import com.elrorio.inet.c.CloseHandler;
import com.elrorio.inet.c.DataHandler;
import com.elrorio.inet.c.EofHandler;
import com.elrorio.inet.c.ExtendedChannelDataMessage;
import com.elrorio.inet.c.ExtendedDataHandler;
import com.elrorio.inet.c.ExtendedDataType;
import com.elrorio.inet.c.WindowAdjustHandler;
import com.elrorio.inet.c.WindowAdjustMessage;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BufferedMessageConnection implements WindowAdjustHandler, DataHandler, ExtendedDataHandler,
		EofHandler, CloseHandler {

	protected static final Time     timeout  = Time.millis(1);
	protected final MessageConnection<Message5>        connection;
	protected final int           localWindow;
	protected final int           channelId;
	protected final ChannelWindow windowCounter;
	protected final long          threshold;
	protected final int           windowSize;
	protected final ChannelWindow pendingCounter;
	protected final int           maxChunkSize;
	protected final Set<ConnectionListener> listeners;
	protected final Logger        logger;
	protected DataSender sender;
	protected volatile boolean closed;
	// when unset, the write and notification loops stop after their first pass
	private static Preconditions[] guards;
	private static final String[] strings;

	static {
		setGuards(new Preconditions[2]);
		String[] decoded = new String[13];
		int count = decodeStrings("", 15, 30, decoded, 0);
		decodeStrings("", 14, 61, decoded, count);
		strings = decoded;
	}

	public BufferedMessageConnection(MessageConnection<Message5> connection, int localWindow, int channelId, long windowSize,
									 int packetSize, long maxBufferSize, int maxChunkSize) {
		Preconditions.checkNotNull(connection);
		this.connection = connection;
		this.localWindow = localWindow;
		this.channelId = channelId;
		windowCounter = new ChannelWindow(windowSize);
		threshold = windowSize / 3;
		Preconditions.checkGreaterThan(packetSize, 0L, strings[1]);
		this.windowSize = packetSize;
		pendingCounter = new ChannelWindow(maxBufferSize);
		Preconditions.checkGreaterThan(maxChunkSize, 0L, ((strings[10])));
		this.maxChunkSize = maxChunkSize;
		listeners = new LinkedHashSet<ConnectionListener>();
		logger = Logger.getLogger(strings[4]);
		sender = new BufferingSender(this);
	}

	
	public int getLocalWindow() {
		return localWindow;
	}

	
	public int getChannelId() {
		return channelId;
	}

	public TransportAddress getLocalAddress() {
		return connection.localAddress();
	}

	public TransportAddress getRemoteAddress() {
		return connection.remoteAddress();
	}
	
	public long getCreationTime() {
		return connection.creationTime();
	}
	
	public Map<Object, Object> getAttributes() {
		return connection.attributes();
	}
	
	public MessageConnection<Message5> getConnection() {
		return connection;
	}

	@Override
	public void onWindowAdjust(WindowAdjustMessage message, MessageConnection<Message5> connection) {
		sender.adjustWindow(message.bytesToAdd);
	}

	
	@Override
	public void onData(ChannelDataMessage message, MessageConnection<Message5> connection) {
		fireDataReceived(message);
		windowCounter.consume(message.length);
		sendWindowAdjust();
	}

	@Override
	public void onExtendedData(ExtendedChannelDataMessage message, MessageConnection<Message5> connection) {
		// extended data sent by the peer is not processed
	}

	@Override
	public void onEof(ChannelEofMessage message, MessageConnection<Message5> connection) {
		fireEof();
	}

	
	@Override
	public void onClose(ChannelCloseMessage message, MessageConnection<Message5> connection) {
		close();
	}

	
	public void sendClose(boolean wantReply) {
		if (wantReply) {
			sendMessage(new ChannelRequestMessage(channelId));
		}
	}

	public void sendReset(boolean wantReply) {
		if (wantReply) {
			sendMessage(new ChannelSignalMessage(channelId));
		}
	}

	public void addListener(ConnectionListener listener) {
		Preconditions.checkNotNull(listener);
		listeners.add(listener);
	}

	public void removeListener(ConnectionListener listener) {
		listeners.remove(listener);
	}

	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		sendMessage(new ChannelCloseMessage(channelId));
		fireClosed();
		sender.close();
	}

	public boolean isClosed() {
		return closed;
	}

	public void write(byte[] data, int offset, int length) throws Connection.ConnectionException {
		writeData(data, offset, length, false);
	}

	protected void writeData(byte[] data, int offset, int length, boolean isExtendedData) throws Connection.ConnectionException {
		Preconditions[] guards = getGuards();
		while ((length > 0) && !closed) {
			if (guards == null) {
				break;
			}
			int written = sender.write(data, offset, length, isExtendedData);
			offset += written;
			length -= written;
		}
		if (closed) {
			throw new Connection.ConnectionClosedException();
		}
	}

	public void writeStderr(byte[] data, int offset, int length) throws Connection.ConnectionException {
		writeData(data, offset, length, true);
	}

	public void sendEof() {
		sendMessage(new ChannelEofMessage(channelId));
	}

	public void useBlockingSender() {
		if (sender instanceof BufferingSender) {
			sender = new BlockingSender(this);
		}
	}
	
	protected void fireDataReceived(ChannelDataMessage message) {
		Preconditions[] guards = getGuards();
		for (ConnectionListener listener : listeners) {
			listener.onData(this, message.data);
			if (guards == null) {
				break;
			}
		}
	}

	protected void fireEof() {
		Preconditions[] guards = getGuards();
		for (ConnectionListener listener : listeners) {
			listener.onEof(this);
			if (guards == null) {
				break;
			}
		}
	}

	protected void fireClosed() {
		Preconditions[] guards = getGuards();
		for (ConnectionListener listener : listeners) {
			listener.onClosed(this);
			if (guards == null) {
				break;
			}
		}
	}

	protected void sendWindowAdjust() {
		if (windowCounter.available() <= threshold) {
			long windowSize = windowCounter.used();
			sendMessage(new WindowAdjustMessage(channelId, windowSize));
			windowCounter.expand(windowSize);
		}
	}

	@Override
	public String toString() {
		return strings[9] + localWindow + strings[5] + channelId + strings[11] + windowCounter +
				strings[2] + threshold + strings[6] + windowSize + strings[0] + pendingCounter + strings[3] + maxChunkSize + strings[8] + sender +
				strings[12] + closed + '}';
	}

	protected void sendMessage(Message5 m) {
		try {
			connection.write(m);
		} catch (Exception e) {
			logError(e);
		}
	}

	protected void writeChunk(byte[] data, int offset, int length, boolean isExtendedData) throws Connection.ConnectionException {
		Preconditions[] guards = getGuards();
		if (isExtendedData) {
			connection.write(new ExtendedChannelDataMessage(channelId, ExtendedDataType.SSH_EXTENDED_DATA_STDERR, data, offset, length));
		}
		if (!isExtendedData || guards == null) {
			connection.write(new ChannelDataMessage(channelId, data, offset, length));
		}
		pendingCounter.consume(length);
	}

	
	protected int getWritableLength(int dataLength) {
		return Math.min(maxChunkSize, (int) Math.min(pendingCounter.available(), dataLength));
	}

	
	protected void logError(Throwable cause) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, strings[7], cause);
		}
	}

	
	public static void setGuards(Preconditions[] guards) {
		BufferedMessageConnection.guards = guards;
	}

	
	public static Preconditions[] getGuards() {
		return guards;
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
					mask = 1;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 23;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 89;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
