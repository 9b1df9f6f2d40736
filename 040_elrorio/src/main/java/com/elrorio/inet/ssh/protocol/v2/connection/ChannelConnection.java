package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.ChannelOpenFailureReason;
import com.elrorio.inet.ssh.protocol.v2.messages.DataType;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelSuccess;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgRequestFailure;
import com.elrorio.util.Checks;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.transport.HandlerContext;
import com.elrorio.util.net.transport.MessageConnection;
import com.elrorio.util.net.transport.SocketConnection;
import com.elrorio.util.net.transport.TransportException;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ChannelConnection implements SocketConnection,
	SshMsgGlobalRequestUnknown.Handler,
	SshMsgChannelOpenUnknown.Handler,
	SshMsgChannelWindowAdjust.Handler,
	SshMsgChannelData.Handler,
	SshMsgChannelExtendedData.Handler,
	SshMsgChannelEof.Handler,
	SshMsgChannelClose.Handler,
	SshMsgChannelRequestUnknown.Handler,
	SshMsgChannelSuccess.Handler,
	SshMsgChannelFailure.Handler
{

    private static final String tag;

	protected final MessageConnection<Message> base;
	protected final int localId;
	protected final int remoteId;
	protected final Window localWindow;
	protected final long localWindowMinSize;
	protected final int localMaxPacketSize;
	protected final Window remoteWindow;
	protected final int remoteMaxPacketSize;
	protected final boolean closeConfirmationRequired;
	protected final byte[] oneByteReadingBuffer;
	protected final ReadingBuffer readingBuffer;
	protected final ReadingBuffer stderrReadingBuffer;
	protected final byte[] oneByteWritingBuffer;
	protected final Lock receiveLock;
	protected final Lock localWindowLock;
	protected final Logger logger;
	protected final AtomicBoolean closed;
	protected Boolean requestSuccess;

	private static final String[] strings;

	public ChannelConnection(MessageConnection<Message> base,
							 int localId, int remoteId,
							 long localWindowSize, int localMaxPacketSize,
							 long remoteWindowSize, int remoteMaxPacketSize,
							 boolean closeConfirmationRequired) {
		Checks.checkNotNull(base);

		this.base = base;
		this.localId = localId;
		this.remoteId = remoteId;
		this.localWindow = new Window(localWindowSize);
		this.localWindowMinSize = localWindowSize/3;
		Checks.checkLowerBound(localMaxPacketSize, 0L, strings[7]);
		this.localMaxPacketSize = localMaxPacketSize;
		this.remoteWindow = new Window(remoteWindowSize);
		Checks.checkLowerBound(remoteMaxPacketSize, 0L, strings[9]);
		this.remoteMaxPacketSize = remoteMaxPacketSize;
		this.closeConfirmationRequired = closeConfirmationRequired;
		this.oneByteReadingBuffer = new byte[1];
		this.readingBuffer = new ReadingBuffer();
		this.stderrReadingBuffer = new ReadingBuffer();
		this.oneByteWritingBuffer = new byte[1];
		this.receiveLock = new ReentrantLock();
		this.localWindowLock = new ReentrantLock();
		this.closed = new AtomicBoolean(false);
		this.logger = Logger.getLogger(strings[6]);
    }

	@Override
	public long creationTime() {
		return base.creationTime();
	}

	@Override
	public TransportAddress localAddress() {
		return base.localAddress();
	}

	@Override
	public TransportAddress remoteAddress() {
		return base.remoteAddress();
	}

	@Override
	public Map<Object, Object> attributes() {
		return base.attributes();
	}

	@Override
	public boolean closed() {
		return closed.get();
	}

	@Override
	public void close() {
	    if (closed.getAndSet(true)) {
	        return;
        }
        sendSafe(new SshMsgChannelEof(remoteId));
        sendSafe(new SshMsgChannelClose(remoteId));
        if (closeConfirmationRequired) {
            this.awaitCloseConfirmation();
        }
	}

	@Override
	public int read() throws TransportException {
		int read = this.read(oneByteReadingBuffer, 0, 1);
        return read == -1 ? read : oneByteReadingBuffer[0]&0xFF;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws TransportException {
		return readBuffer(readingBuffer, buffer, offset, length);
	}

	@Override
	public int availableBytes() {
		return 0;
	}

	public int readStderr(byte[] buffer, int offset, int length) throws TransportException {
		return readBuffer(stderrReadingBuffer, buffer, offset, length);
	}

	@Override
	public void write(byte b) throws TransportException {
		oneByteWritingBuffer[0] = b;
		write(oneByteWritingBuffer, 0, 1);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws TransportException {
		while (length > 0) {
			int sent = sendData(buffer, offset, length);
			offset += sent;
			length -= sent;
		}
	}

	@Override
	public void flush() {
		// no-op
	}

	@Override
	public void handle(SshMsgGlobalRequestUnknown request, HandlerContext<Message> context) {
		if (request.wantReply) {
			sendSafe(new SshMsgRequestFailure());
		}
	}

	@Override
	public void handle(SshMsgChannelOpenUnknown request, HandlerContext<Message> context) {
		sendSafe(new SshMsgChannelOpenFailure(request.senderChannel, ChannelOpenFailureReason.SSH_OPEN_UNKNOWN_CHANNEL_TYPE, strings[10], strings[4]));
	}

	@Override
	public void handle(SshMsgChannelWindowAdjust adjust, HandlerContext<Message> context) {
		remoteWindow.increase(adjust.bytesToAdd);
	}

	@Override
	public void handle(SshMsgChannelData data, HandlerContext<Message> context) {
	    localWindowLock.lock();

        try {
            // data arriving while the local window is exhausted is dropped
            if (localWindow.size() > 0) {
                readingBuffer.put(data.data);
                localWindow.decrease(data.length);
            }
		} finally {
			localWindowLock.unlock();
		}
	}

	@Override
	public void handle(SshMsgChannelExtendedData data, HandlerContext<Message> context) {
        if (data.dataTypeCode != DataType.SSH_EXTENDED_DATA_STDERR.code) {
            return;
        }

        localWindowLock.lock();

        try {
            if (localWindow.size() > 0) {
                stderrReadingBuffer.put(data.data);
                localWindow.decrease(data.data.length);
            }
        } finally {
            localWindowLock.unlock();
        }
	}

	@Override
	public void handle(SshMsgChannelEof eof, HandlerContext<Message> context) {
		readingBuffer.close();
		stderrReadingBuffer.close();
	}

	@Override
	public void handle(SshMsgChannelClose close, HandlerContext<Message> context) {
		closed.set(true);
		readingBuffer.close();
		stderrReadingBuffer.close();
	}

	@Override
	public void handle(SshMsgChannelRequestUnknown request, HandlerContext<Message> context) {
		if (request.wantReply) {
			sendSafe(new SshMsgChannelFailure(request.recipientChannel));
		}
	}

	@Override
	public void handle(SshMsgChannelSuccess success, HandlerContext<Message> context) {
		requestSuccess = true;
	}

	@Override
	public void handle(SshMsgChannelFailure failure, HandlerContext<Message> context) {
		requestSuccess = false;
	}

	@Override
	public String toString() {
		return base.toString();
	}

	protected int readBuffer(ReadingBuffer buffer, byte[] b, int off, int len) throws TransportException {
		try {
			// pull messages from the underlying connection until data is buffered or the buffer is closed
			while (true) {
			    if (!buffer.empty() || buffer.closed()) {
                    break;
                }

				receiveLock.lock();

                try {
                    if (buffer.empty() && !buffer.closed()) {
                        receive();
                    }
                } finally {
                    receiveLock.unlock();
                }
			}

			int read = buffer.read(b, off, len);
			adjustLocalWindow();
			return read;
		} catch (Exception e) {
			return processReadingError(e);
		}
	}

	protected int sendData(byte[] b, int off, int len) throws TransportException {
		int toSend, buffer2;
		// wait until the remote side grants window space or the channel is closed
		while (true) {
			if (this.remoteWindow.size() != 0 || closed.get()) {
				break;
			}
			if (!receiveLock.tryLock()) {
				continue;
			}
			try {
				if (remoteWindow.size() == 0 && !closed.get()) {
					receive();
				}
			} finally {
				receiveLock.unlock();
			}
		}

		assertNotClosed();
		buffer2 = (int)Math.min(remoteWindow.size(), len);
		toSend = Math.min(remoteMaxPacketSize, buffer2);
		send(new SshMsgChannelData(remoteId, b, off, toSend));
		remoteWindow.decrease(toSend);
		return toSend;
	}

	protected void adjustLocalWindow() throws TransportException {
		int stderrBufferSize;
		localWindowLock.lock();
		try {
			if (localWindow.size() <= localWindowMinSize) {
				int bufferedBytes = readingBuffer.available();
                stderrBufferSize = stderrReadingBuffer.available();
                bufferedBytes += stderrBufferSize;
                long bytesToAdd = localWindow.space() - bufferedBytes;
                if (bytesToAdd > 0L) {
                    send(new SshMsgChannelWindowAdjust(remoteId, bytesToAdd));
                    localWindow.increase(bytesToAdd);
                }
			}
		} finally {
			localWindowLock.unlock();
		}
	}

	protected int processReadingError(Exception e) throws TransportException {
	    if (closed.get()) {
	        return -1;
        }
        throw TransportException.wrap(e);
	}

	protected void processRequestResult(boolean await) throws TransportException {
	    if(await) {
            this.awaitRequestResult();
            this.assertRequestSuccess();
            this.requestSuccess = null;
        }
	}

	protected void awaitRequestResult() throws TransportException {
	    requestSuccess = null;
	    while(requestSuccess == null) {
	        receiveLock.lock();
	        try {
	            receive();
            } finally {
	            receiveLock.unlock();
            }
        }
	}

	protected void awaitCloseConfirmation() {
	    try {
			while (!closed.get()) {
				receiveLock.lock();
				try {
					receive();
				} finally {
					receiveLock.unlock();
				}
			}
		} catch (Exception e) {
			logCloseConfirmationError(e);
		}
	}

	protected void assertNotClosed() throws TransportException {
		if (this.closed.get()) {
			throw new TransportException(strings[8]);
		}
	}

	protected void assertRequestSuccess() throws TransportException {
	    if (requestSuccess != null && !requestSuccess) {
            throw new TransportException(strings[3]);
        }
	}

	protected void send(Message message) throws TransportException {
		base.write(message);
	}

	protected void sendSafe(Message message) {
		try {
			send(message);
		} catch (Exception e) {
			logErrorSendMessage(e);
		}
	}

	protected void receive() throws TransportException {
		Message message = base.read();
		try {
			message.accept(this, base);
		} catch (Exception e) {
			logUnsupportedMessage(message);
		}
	}

	protected void logErrorSendMessage(Throwable t) {
	    if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[5], t);
        }
	}

	protected void logUnsupportedMessage(Message message) {
		if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[0], localAddress(), remoteAddress(), message));
        }
	}

	private void logCloseConfirmationError(Throwable t) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, strings[2], t);
		}
	}

    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '&';
        int index = -1;
        outer:
        while (true) {
            int key = 109;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charIndex = 0;
                while (true) {
                    if (chars.length <= charIndex) {
                        String value = new String(chars).intern();
                        switch (stage) {
                            case 0:
                                decoded[count++] = value;
                                if ((index += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(index);
                                    break;
                                }
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((index += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(index);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '!';
                                index = -1;
                                break;
                        }
                        key = 111;
                        index++;
                        chunk = packed.substring(index, index + chunkLength);
                        stage = 0;
                        break;
                    }
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 50;
                            break;
                        case 1:
                            mask = 81;
                            break;
                        case 2:
                            mask = 21;
                            break;
                        case 3:
                            mask = 24;
                            break;
                        case 4:
                            mask = 40;
                            break;
                        case 5:
                            mask = 74;
                            break;
                        default:
                            mask = 2;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                }
            }
        }
        strings = decoded;
        tag = strings[1];
    }
}
