package com.elrorio.inet;

import static com.elrorio.util.Preconditions.checkNotNull;

import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <code>ReliableSession</code>
 * <p/>
 * Provides capabilities for reliable data transfer between 2 nodes.
 *  
 */
public class ReliableSession implements Startable, RequestMessageListener, DataListener {

	/**
	 * Label sent in the {@link ConnectRequest}.
	 */
	private final String label;
	/**
	 * Where received data will be stored.
	 */
	private final ByteSink buffer;
	/**
	 * Local channel that will be used for data transfer.
	 */
	private final Endpoint channel;
	/**
	 * Data transfer progress listener.
	 */
	private final ProgressListener progressListener;
	/**
	 * ID of the session.
	 */
	private Long sessionId;
	/**
	 * Size of data a single network packet carries.
	 */
	private int blockSize;
	/**
	 * Timeout that will be used to resend unacknowledged message (if any).
	 */
	private Time timeout;
	/**
	 * {@code SessionHost} this session runs on.
	 */
	final SessionHost sessionHost;
	/**
	 * {@code ReliableSession} will indicate it is stopped by setting this flag to {@code true}.
	 */
	private volatile boolean stopped;
	/**
	 * {@code MessageConnection} wrapper that tracks peer address of a communication channel.
	 */
	private AddressTrackingConnection connection;
	/**
	 * Time in milliseconds after which the pending request is resent.
	 */
	private long deadline;
	/**
	 * Defines how many times a pending request was repeated so far.
	 */
	private int retryCount;
	/**
	 * {@code ReliableSession} will indicate it has been started by setting this flag to {@code true}.
	 */
	private boolean started;
	/**
	 * Sequence number of a data transfer that has been completed so far.
	 */
	private int lastSequence;
	/**
	 * How much data has been received so far.
	 */
	private long bytesSent;
	/**
	 * {@code ReliableSession} will indicate it is finished by setting this flag to {@code true}.
	 */
	private boolean finished;
	/**
	 * If this protocol session has finished with an error, it will be stored in this variable.
	 */
	private Exception failure;
	/**
	 * Description sent with the error message.
	 */
	private static final String ERROR_DESCRIPTION;

	static {
		// decodes the stored text
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 43;
					break;
			}
			chars[index] = (char) (chars[index] ^ (81 ^ mask));
			index++;
		} while (index < chars.length);
		ERROR_DESCRIPTION = new String(chars).intern();
	}

	/**
	 * Creates new {@code ReliableSession}.
	 * @param sessionHost host
	 * @param label handshake label
	 * @param buffer buffer to store remote resource
	 * @param channel communication channel of a client
	 * @param progressListener progress listener for data transfer operations
	 */
	public ReliableSession(SessionHost sessionHost, String label, ByteSink buffer, Endpoint channel, ProgressListener progressListener) {
		this.sessionHost = sessionHost;
		checkNotNull(label);
		this.label = label;
		checkNotNull(buffer);
		this.buffer = buffer;
		checkNotNull(channel);
		this.channel = channel;
		checkNotNull(progressListener);
		this.progressListener = progressListener;

		blockSize = sessionHost.defaultBlockSize;
		timeout = sessionHost.defaultTimeout;
	}

    @Override
    public void start() throws Exception {
        try {
            sendHandshake();
            while (!stopped) {
                try {
                    dispatch(SessionHost.access$800(sessionHost, connection));
                } catch (Connection.ReadTimeoutException e) {
                    onTimeout(e);
                }
            }
            if (failure != null) {
                throw failure;
            }
        } catch (Exception e) {
            handleError(e);
        } finally {
            SessionHost.access$900(sessionHost, connection);
        }
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void handle(HandshakeReply handshakeReply, MessageConnection<ConnectionMessage> connection) {
        try {
            if (!started) {
                started = true;

                ExtensionSet extensions = ExtensionSet.fromReply(handshakeReply);
                sessionId = extensions.resolveLong(sessionId);
                blockSize = extensions.resolveInt(blockSize);
                timeout = extensions.resolveTime(timeout);

                this.connection.connectPeer();
                retryCount = 0;
                sendAck();
            }
        } catch (Exception e) {
            this.failure = e;
            this.stopped = true;
        }
    }

    @Override
    public void onData(DataBlock dataBlock, MessageConnection<ConnectionMessage> connection) {
        if (dataBlock.sequence != lastSequence + 1) {
            return;
        }
        try {
            buffer.write(dataBlock.data, dataBlock.offset, dataBlock.length);
            lastSequence = dataBlock.sequence;
            bytesSent += dataBlock.length;
            progressListener.onProgress(bytesSent);
            retryCount = 0;
            sendAck();
            if (dataBlock.length < blockSize) {
                finished = true;
            }
        } catch (Exception e) {
            this.failure = e;
            stopped = true;
            SessionHost.access$1000(sessionHost, new ErrorMessage(ErrorCode.UNKNOWN, ERROR_DESCRIPTION), connection);
        }
    }

    private void dispatch(ConnectionMessage message) {
        try {
            message.accept(this, connection);
        } catch (Exception e) {
            SessionHost.access$1100(sessionHost, message);
        }
    }

    private void onTimeout(Connection.ReadTimeoutException e) throws Exception {
        if (TimeUtil.isNotAfter(deadline)) {
            return;
        }
        retryCount++;
        if (retryCount < sessionHost.maxRetries) {
            resend();
        } else {
            if (finished) {
                stopped = true;
            } else {
                throw e;
            }
        }
    }

    private void handleError(Exception e) throws Exception {
        if (!finished) {
            throw e;
        }
    }

    private void sendHandshake() throws Exception {
        SessionHost.access$900(sessionHost, connection);
        connection = sessionHost.newConnection();
        SessionHost.access$1400(sessionHost, new ConnectRequest(label, channel, createOptions()), connection);
        deadline = TimeUtil.fromNow(timeout.toMillis());
    }

    private void sendAck() throws Exception {
        SessionHost.access$1400(sessionHost, new BlockRequest(lastSequence), connection);
        deadline = TimeUtil.fromNow(timeout.toMillis());
    }

    private void resend() throws Exception {
        if (!started) {
            sendHandshake();
        } else {
            sendAck();
        }
    }

    private List<ConnectOption> createOptions() {
        List<ConnectOption> options = new ArrayList<>(3);
        options.add(new BlockSizeOption(blockSize));
        options.add(new TimeExtension((int) timeout.toSeconds()));
        options.add(new LongExtension(0L));
        return options;
    }
}
