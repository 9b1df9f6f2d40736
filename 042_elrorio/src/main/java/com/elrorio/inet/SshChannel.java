package com.elrorio.inet;

import com.elrorio.inet.messages.ChannelClose;
import com.elrorio.inet.messages.ChannelCloseVisitor;
import com.elrorio.inet.messages.ChannelData;
import com.elrorio.inet.messages.ChannelDataVisitor;
import com.elrorio.inet.messages.ChannelEof;
import com.elrorio.inet.messages.ChannelEofVisitor;
import com.elrorio.inet.messages.ChannelExtendedData;
import com.elrorio.inet.messages.ChannelExtendedDataVisitor;
import com.elrorio.inet.messages.ChannelFailure;
import com.elrorio.inet.messages.ChannelSuccess;
import com.elrorio.inet.messages.ChannelWindowAdjust;
import com.elrorio.inet.messages.ChannelWindowAdjustVisitor;
import com.elrorio.inet.messages.ExtendedDataType;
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

/**
 * Base class for SSH channels.
 * Manages channel state, window adjustment, data I/O, and listener dispatch.
 */
public class SshChannel implements ChannelWindowAdjustVisitor, ChannelDataVisitor, ChannelExtendedDataVisitor,
		ChannelEofVisitor, ChannelCloseVisitor {
	protected static final Time WAIT_TIMEOUT = Time.millis(1);

	protected final MessageConnection<Message> connection;
	protected final int localChannelId;
	protected final int remoteChannelId;
	protected final ChannelWindow localWindow;
	protected final long windowThreshold;
	protected final int localMaxPacket;
	protected final ChannelWindow remoteWindow;
	protected final int maxRemotePacket;
	protected final Set<ChannelListener> listeners;
	protected final Logger logger;
	protected ChannelIo io;
	protected volatile boolean closed;

	private static boolean synchronous;
	private static final String[] STRINGS;

	// Builds the string table used for messages and the logger name.
	static {
		String[] strings = new String[13];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u000f';
		int position = -1;
		setSynchronous(true);
		int key = 37;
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
				partLength = ' ';
				position = -1;
				key = 117;
				lastBlock = true;
			}
		}
		STRINGS = strings;
	}

	public SshChannel(MessageConnection<Message> connection, int localChannelId, int remoteChannelId,
					  long localWindowSize, int localMaxPacket, long remoteWindowSize, int maxRemotePacket) {
		Preconditions.requireNonNull(connection);
		this.connection = connection;
		this.localChannelId = localChannelId;
		this.remoteChannelId = remoteChannelId;
		this.localWindow = new ChannelWindow(localWindowSize);
		this.windowThreshold = localWindowSize / 3;
		Preconditions.checkGreater(localMaxPacket, 0L, STRINGS[11]);
		this.localMaxPacket = localMaxPacket;
		this.remoteWindow = new ChannelWindow(remoteWindowSize);
		Preconditions.checkGreater(maxRemotePacket, 0L, STRINGS[10]);
		this.maxRemotePacket = maxRemotePacket;
		this.listeners = new LinkedHashSet<>();
		this.logger = Logger.getLogger(STRINGS[1]);
		this.io = new BufferedChannelIo(this);
	}

	/** @return the local channel ID. */
	public int getLocalChannelId() {
		return localChannelId;
	}

	/** @return the remote channel ID. */
	public int getRemoteChannelId() {
		return remoteChannelId;
	}

	/** @return local transport address. */
	public TransportAddress getLocalAddress() {
		return connection.localAddress();
	}

	/** @return remote transport address. */
	public TransportAddress getRemoteAddress() {
		return connection.remoteAddress();
	}

	/** @return creation time. */
	public long getCreationTime() {
		return connection.creationTime();
	}

	/** @return channel attributes. */
	public Map<Object, Object> getAttributes() {
		return connection.attributes();
	}

	/** @return the underlying message connection. */
	public MessageConnection<Message> getConnection() {
		return connection;
	}

	/**
	 * Handles incoming WINDOW_ADJUST message.
	 */
	@Override
	public void visit(ChannelWindowAdjust message, MessageConnection<Message> connection) {
		io.onWindowAdjust(message.bytes);
	}

	/**
	 * Handles incoming CHANNEL_DATA message.
	 */
	@Override
	public void visit(ChannelData message, MessageConnection<Message> connection) {
		notifyDataReceived(message);
		localWindow.consume(message.length);
		adjustWindow();
	}

	/**
	 * Ignores incoming CHANNEL_EXTENDED_DATA messages.
	 */
	@Override
	public void visit(ChannelExtendedData message, MessageConnection<Message> connection) {
	}

	/**
	 * Handles incoming CHANNEL_EOF message.
	 */
	@Override
	public void visit(ChannelEof message, MessageConnection<Message> connection) {
		notifyEof();
	}

	/**
	 * Handles incoming CHANNEL_CLOSE message.
	 */
	@Override
	public void visit(ChannelClose message, MessageConnection<Message> connection) {
		close();
	}

	/**
	 * Sends a channel success reply if requested.
	 *
	 * @param wantReply whether to send the reply.
	 */
	public void sendEof(boolean wantReply) {
		if (wantReply) {
			sendMessage(new ChannelSuccess(remoteChannelId));
		}
	}

	/**
	 * Sends a channel failure reply if requested.
	 *
	 * @param wantReply whether to send the reply.
	 */
	public void sendRequestReply(boolean wantReply) {
		if (wantReply) {
			sendMessage(new ChannelFailure(remoteChannelId));
		}
	}

	/**
	 * Adds a channel listener.
	 *
	 * @param listener the listener.
	 */
	public void addListener(ChannelListener listener) {
		Preconditions.requireNonNull(listener);
		listeners.add(listener);
	}

	/**
	 * Removes a channel listener.
	 *
	 * @param listener the listener.
	 */
	public void removeListener(ChannelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Closes this channel, sending CHANNEL_CLOSE and notifying listeners.
	 */
	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		sendMessage(new ChannelClose(remoteChannelId));
		notifyClosed();
		io.close();
	}

	/** @return {@code true} if closed. */
	public boolean isClosed() {
		return closed;
	}

	/**
	 * Writes stdout data to the channel.
	 *
	 * @param data   the bytes.
	 * @param offset start offset.
	 * @param length number of bytes.
	 *
	 * @throws Connection.ConnectionException if writing fails.
	 */
	public void write(byte[] data, int offset, int length) throws Connection.ConnectionException {
		writeAll(data, offset, length, false);
	}

	/**
	 * Writes stderr data to the channel.
	 *
	 * @param data   the bytes.
	 * @param offset start offset.
	 * @param length number of bytes.
	 *
	 * @throws Connection.ConnectionException if writing fails.
	 */
	public void writeStderr(byte[] data, int offset, int length) throws Connection.ConnectionException {
		writeAll(data, offset, length, true);
	}

	/** Sends CHANNEL_EOF. */
	public void sendEnd() {
		sendMessage(new ChannelEof(remoteChannelId));
	}

	/** Switches from buffered to blocking I/O mode. */
	public void switchToBlockingIo() {
		if (io instanceof BufferedChannelIo) {
			io = new WaitingChannelIo(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(STRINGS[2]);
		sb.append(localChannelId);

		sb.append(STRINGS[8]);
		sb.append(remoteChannelId);

		sb.append(STRINGS[3]);
		sb.append(localWindow);

		sb.append(STRINGS[9]);
		sb.append(windowThreshold);

		sb.append(STRINGS[4]);
		sb.append(localMaxPacket);

		sb.append(STRINGS[0]);
		sb.append(remoteWindow);

		sb.append(STRINGS[7]);
		sb.append(maxRemotePacket);

		sb.append(STRINGS[5]);
		sb.append(io);

		sb.append(STRINGS[12]);
		sb.append(closed);

		sb.append('}');

		return sb.toString();
	}

	protected void writeAll(byte[] data, int offset, int length, boolean stderr) throws Connection.ConnectionException {
		boolean synchronous = isSynchronous();

		while (length > 0 && synchronous && !closed) {
			int written = io.writeChunk(data, offset, length, stderr);
			offset += written;
			length -= written;
		}

		if (closed) {
			throw new Connection.ConnectionClosedException();
		}
	}

	protected void adjustWindow() {
		if (localWindow.available() <= windowThreshold) {
			long adjustment = localWindow.adjustment();
			sendMessage(new ChannelWindowAdjust(remoteChannelId, adjustment));
			localWindow.expand(adjustment);
		}
	}

	protected void sendMessage(Message message) {
		try {
			connection.write(message);
		} catch (Exception e) {
			logError(e);
		}
	}

	protected void sendData(byte[] data, int offset, int length, boolean stderr) throws Connection.ConnectionException {
		boolean async = isAsynchronous();

		if (stderr) {
			connection.write(new ChannelExtendedData(remoteChannelId, ExtendedDataType.SSH_EXTENDED_DATA_STDERR, data, offset, length));
		}

		if (!stderr || async) {
			connection.write(new ChannelData(remoteChannelId, data, offset, length));
		}
		remoteWindow.consume(length);
	}

	protected int clampToWindow(int length) {
		return Math.min(maxRemotePacket, (int) Math.min(remoteWindow.available(), length));
	}

	protected void notifyDataReceived(ChannelData message) {
		boolean async = isAsynchronous();

		for (ChannelListener listener : listeners) {
			listener.onData(this, message.data);

			if (async) {
				break;
			}
		}
	}

	protected void notifyEof() {
		boolean async = isAsynchronous();

		for (ChannelListener listener : listeners) {
			listener.onEof(this);

			if (async) {
				break;
			}
		}
	}

	protected void notifyClosed() {
		boolean async = isAsynchronous();

		for (ChannelListener listener : listeners) {
			listener.onClosed(this);

			if (async) {
				break;
			}
		}
	}

	protected void logError(Throwable t) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, STRINGS[6], t);
		}
	}

	/**
	 * Sets synchronous dispatch mode.
	 *
	 * @param synchronous {@code true} for synchronous.
	 */
	public static void setSynchronous(boolean synchronous) {
		SshChannel.synchronous = synchronous;
	}

	/** @return {@code true} if synchronous dispatch. */
	public static boolean isSynchronous() {
		return synchronous;
	}

	/** @return {@code true} if asynchronous dispatch. */
	public static boolean isAsynchronous() {
		return !isSynchronous();
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 13;
					break;

				case 1:
					mask = 111;
					break;

				case 2:
					mask = 91;
					break;

				case 3:
					mask = 103;
					break;

				case 4:
					mask = 110;
					break;

				case 5:
					mask = 48;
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
