package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.ChannelClosedException;
import com.elrorio.Duration;
import com.elrorio.GrowableByteArray;
import com.elrorio.Preconditions2;
import com.elrorio.TransportAddress;
import com.elrorio.WrappedIOException2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.DataType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Channel
				implements SshMsgChannelWindowAdjust.Handler,
				           SshMsgChannelData.Handler,
				           SshMsgChannelExtendedData.Handler,
				           SshMsgChannelEof.Handler,
				           SshMsgChannelClose.Handler
{

	protected static final Duration WRITE_ALLOWED_TIMEOUT = Duration.ofMillis(1L);

	protected final Writer2<Message>			connection;

	protected final int						localId;
	protected final int						remoteId;

	protected final Window					localWindow;
	protected final long					localWindowMinSize;
	protected final int						localMaxPacketSize;

	protected final Window					remoteWindow;
	protected final int						remoteMaxPacketSize;

	protected final Set<Channel.Listener>	listeners;

	protected final Logger					logger;

	protected Channel.Writer				writer;

	protected volatile boolean				closed;

	public Channel(Writer2<Message> connection, int localId, int remoteId, long localWindowSize, int localMaxPacketSize, long remoteWindowSize, int remoteMaxPacketSize)
	{
		super();

		Preconditions2.checkNotNull(connection);

		this.connection = connection;

		this.localId = localId;
		this.remoteId = remoteId;

		localWindow = new Window(localWindowSize);
		localWindowMinSize = localWindowSize / 3L;
		Preconditions2.checkGreaterOrEqual(localMaxPacketSize, 0L, encodedStrings[1]);
		this.localMaxPacketSize = localMaxPacketSize;

		remoteWindow = new Window(remoteWindowSize);
		Preconditions2.checkGreaterOrEqual(remoteMaxPacketSize, 0L, encodedStrings[3]);
		this.remoteMaxPacketSize = remoteMaxPacketSize;

		listeners = new LinkedHashSet<>();
		logger = Logger.getLogger(encodedStrings[2]);

		writer = new Channel.NonBlockingWriter();
	}

	public int localId()
	{
		return localId;
	}

	public int remoteId()
	{
		return remoteId;
	}

	public TransportAddress localAddress()
	{
		return connection.localAddress();
	}

	public TransportAddress remoteAddress()
	{
		return connection.remoteAddress();
	}

	public long creationTime()
	{
		return connection.creationTime();
	}

	public Map<Object, Object> attributes()
	{
		return connection.attributes();
	}

	public Writer2<Message> connection()
	{
		return connection;
	}

	@Override
	public void handle(SshMsgChannelWindowAdjust msg, Writer2<Message> connection)
	{
		writer.adjustWindow(msg.bytesToAdd);
	}

	@Override
	public void handle(SshMsgChannelData data, Writer2<Message> connection)
	{
		raiseDataEvent(data);

		localWindow.decrease(data.length);
		adjustLocalWindow();
	}

	@Override
	public void handle(SshMsgChannelExtendedData data, Writer2<Message> connection)
	{
		// nothing by default. may be overridden
	}

	@Override
	public void handle(SshMsgChannelEof eof, Writer2<Message> connection)
	{
		raiseEofEvent();
	}

	@Override
	public void handle(SshMsgChannelClose close, Writer2<Message> connection)
	{
		close();
	}

	public void sendRequestSuccess(boolean wantReply)
	{
		if ( wantReply ) {
			send(new SshMsgChannelSuccess(remoteId));
		}
	}

	public void sendRequestFailure(boolean wantReply)
	{
		if ( wantReply ) {
			send(new SshMsgChannelFailure(remoteId));
		}
	}

	public void bind(Channel.Listener listener)
	{
		Preconditions2.checkNotNull(listener);

		this.listeners.add(listener);
	}

	public void unbind(Channel.Listener listener)
	{
		this.listeners.remove(listener);
	}

	public void close()
	{
		if ( closed ) {
			return;
		}

		closed = true;

		send(new SshMsgChannelClose(remoteId));
		raiseClosedEvent();
		writer.close();
	}

	public boolean closed()
	{
		return closed;
	}

	public void write(byte[] bytes, int offset, int length) throws WrappedIOException2
	{
		write(bytes, offset, length, false);
	}

	public void writeStderr(byte[] bytes, int offset, int length) throws WrappedIOException2
	{
		write(bytes, offset, length, true);
	}

	public void eof()
	{
		send(new SshMsgChannelEof(remoteId));
	}

	public void blockingWrite()
	{
		if ( writer instanceof Channel.NonBlockingWriter ) {
			writer = new Channel.BlockingWriter();
		}
	}

	@Override
	public String toString()
	{
		return encodedStrings[12] + localId
		       + encodedStrings[7] + remoteId
		       + encodedStrings[5] + localWindow
		       + encodedStrings[4] + localWindowMinSize
		       + encodedStrings[8] + localMaxPacketSize
		       + encodedStrings[10] + remoteWindow
		       + encodedStrings[11] + remoteMaxPacketSize
		       + encodedStrings[9] + writer
		       + encodedStrings[6] + closed + '}';
	}

	protected void write(byte[] bytes, int offset, int length, boolean extended) throws WrappedIOException2
	{
		boolean once = stopAfterOne;

		while ( length > 0 && !closed ) {

			int cnt = writer.write(bytes, offset, length, extended);
			offset += cnt;
			length -= cnt;

			if ( once ) {
				break;
			}
		}

		if ( closed ) {
			throw new ChannelClosedException();
		}
	}

	protected void adjustLocalWindow()
	{
		if ( localWindow.size() <= localWindowMinSize ) {
			long bytes = localWindow.space();
			send(new SshMsgChannelWindowAdjust(remoteId, bytes));
			localWindow.increase(bytes);
		}
	}

	protected void send(Message msg)
	{
		try {
			connection.write(msg);
		} catch ( Exception e ) {
			logErrorSendingMessage(e);
		}
	}

	protected void sendData(byte[] data, int offset, int length, boolean extended) throws WrappedIOException2
	{
		if ( extended ) {
			connection.write(new SshMsgChannelExtendedData(remoteId, DataType.SSH_EXTENDED_DATA_STDERR, data, offset, length));

			if ( !stopAfterOne ) {
				remoteWindow.decrease(length);
				return;
			}
		}

		connection.write(new SshMsgChannelData(remoteId, data, offset, length));
		remoteWindow.decrease(length);
	}

	protected int nextDataPacketSize(int dataLength)
	{
		// next packet size should be the lower of
		// 1. remote max packet size
		// 2. remote window size
		// 3. data length
		return Math.min(remoteMaxPacketSize, (int)Math.min(remoteWindow.size(), dataLength));
	}

	protected void raiseDataEvent(SshMsgChannelData msg)
	{
		boolean once = stopAfterOne;

		for ( Channel.Listener listener : listeners ) {
			listener.onData(this, msg.data);

			if ( once ) {
				break;
			}
		}
	}

	protected void raiseEofEvent()
	{
		boolean once = stopAfterOne;

		for ( Channel.Listener listener : listeners ) {
			listener.onEof(this);

			if ( once ) {
				break;
			}
		}
	}

	protected void raiseClosedEvent()
	{
		boolean once = stopAfterOne;

		for ( Channel.Listener listener : listeners ) {
			listener.onClosed(this);

			if ( once ) {
				break;
			}
		}
	}

	protected void logErrorSendingMessage(Throwable e)
	{
		if ( logger.isLoggable(Level.WARNING) ) {
			logger.log(Level.WARNING, encodedStrings[0], e);
		}
	}

	public static boolean		stopAfterOne;

	private static final String	encodedStrings[]	=
	/*	     0 */{
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars("")),
				xorDecode(toXorChars(""))
			};

	private static char[]		toXorChars(String s)
	{
		char[] chars = s.toCharArray();

		if ( chars.length < 2 ) {
			chars[0] ^= 0x4c;
		}

		return chars;
	}

	private static String		xorDecode(char chars[])
	{
		for ( int i = 0, length = chars.length; i < length; i++ ) {
			switch ( i % 5 ) {
				case 0:
					chars[i] ^= 8;
					break;
				case 1:
					chars[i] ^= 78;
					break;
				case 2:
					chars[i] ^= 3;
					break;
				case 3:
					chars[i] ^= 103;
					break;
				default:
					chars[i] ^= 76;
					break;
			}
		}

		return new String(chars).intern();
	}

	protected class BlockingWriter implements Channel.Writer
	{

		private final Lock				lock		= new ReentrantLock();
		private final Condition			writable	= lock.newCondition();

		private volatile boolean		writerClosed;

		public BlockingWriter()
		{
		}

		@Override
		public int write(byte[] bytes, int offset, int length, boolean extended) throws WrappedIOException2
		{
			lock.lock();

			try {

				awaitWindow();

				int size = nextDataPacketSize(length);
				sendData(bytes, offset, size, extended);

				return size;

			} finally {
				lock.unlock();
			}
		}

		@Override
		public void adjustWindow(long bytes)
		{
			lock.lock();

			try {

				remoteWindow.increase(bytes);
				writable.signalAll();

			} finally {
				lock.unlock();
			}
		}

		@Override
		public void close()
		{
			lock.lock();

			try {

				writerClosed = true;
				writable.signalAll();

			} finally {
				lock.unlock();
			}
		}

		private void awaitWindow()
		{
			boolean once = stopAfterOne;

			while ( remoteWindow.size() == 0 && !writerClosed ) {
				try {
					writable.await(WRITE_ALLOWED_TIMEOUT.amount, WRITE_ALLOWED_TIMEOUT.unit);
				} catch ( InterruptedException e ) {

					if ( once ) {
						break;
					}
				}
			}
		}
	}

	protected class NonBlockingWriter implements Channel.Writer
	{

		private final GrowableByteArray	dataBuffer;
		private final GrowableByteArray	extendedBuffer;

		private final Lock				lock;

		public NonBlockingWriter()
		{
			super();

			dataBuffer = new GrowableByteArray(2 * remoteMaxPacketSize);
			extendedBuffer = new GrowableByteArray(2 * remoteMaxPacketSize);

			lock = new ReentrantLock();
		}

		@Override
		public int write(byte[] bytes, int offset, int length, boolean extended) throws WrappedIOException2
		{
			lock.lock();

			try {

				int size = nextDataPacketSize(length);

				GrowableByteArray buffer = extended ? extendedBuffer : dataBuffer;
				if ( size > 0 && buffer.isEmpty() ) {
					sendData(bytes, offset, size, extended);
					return size;
				}

				buffer.write(bytes, offset, length);

				return length;

			} finally {
				lock.unlock();
			}
		}

		@Override
		public void adjustWindow(long bytes)
		{
			lock.lock();

			try {

				remoteWindow.increase(bytes);
				flushBuffer(dataBuffer);
				flushBuffer(extendedBuffer);

			} finally {
				lock.unlock();
			}
		}

		@Override
		public void close()
		{
			// nothing to close
		}

		private void flushBuffer(GrowableByteArray buffer)
		{
			boolean once = stopAfterOne;

			try {

				int offset = 0;
				int availableData = buffer.size();
				boolean extended = buffer == extendedBuffer;

				int size;
				while ( availableData > 0 && (size = nextDataPacketSize(availableData)) > 0 ) {

					sendData(buffer.getBuffer(), offset, size, extended);

					offset += size;
					availableData -= size;

					if ( once ) {
						break;
					}
				}

				buffer.discardPrefix(offset);

			} catch ( Exception e ) {
				logErrorSendingMessage(e);
			}
		}
	}

	protected static interface Writer
	{

		int write(byte[] bytes, int offset, int length, boolean extended) throws WrappedIOException2;

		void adjustWindow(long bytes);

		void close();
	}

	public static interface Listener
	{

		void onData(Channel channel, byte[] data);

		void onEof(Channel channel);

		void onClosed(Channel channel);
	}
}
