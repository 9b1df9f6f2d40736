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
 * <code>ChunkedSession</code>
 * <p/>
 * Provides capabilities for chunked data transfer between 2 nodes.
 *  
 */
public class ChunkedSession implements Startable, RequestMessageListener, RequestListener {

	/**
	 * Source of the data to send.
	 */
	private final ByteSource sessionInfo;
	/**
	 * Optional value of the {@link LongExtension} sent in the connect request.
	 */
	private final Long windowSize;
	/**
	 * Name sent in the connect request.
	 */
	private final String remoteName;
	/**
	 * Local channel that will be used for data transfer.
	 */
	private final Endpoint channel;
	/**
	 * Data transfer progress listener.
	 */
	private final ProgressListener progressListener;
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
	 * {@code ChunkedSession} will indicate it is stopped by setting this flag to {@code true}.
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
	 * {@code ChunkedSession} will indicate it has been started by setting this flag to {@code true}.
	 */
	private boolean started;
	/**
	 * Buffer the next block is read into.
	 */
	private byte[] buffer;
	/**
	 * Sequence number of a pending data transfer if any.
	 */
	private int sequence;
	/**
	 * Block that is currently being sent.
	 */
	private DataBlock pendingBlock;
	/**
	 * How much data has been acknowledged so far.
	 */
	private long bytesSent;
	/**
	 * {@code ChunkedSession} will indicate the last block has been read by setting this flag to {@code true}.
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
					mask = 56;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 78;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 5;
					break;
			}
			chars[index] = (char) (chars[index] ^ (8 ^ mask));
			index++;
		} while (index < chars.length);
		ERROR_DESCRIPTION = new String(chars).intern();
	}

	/**
	 * Creates new {@code ChunkedSession}.
	 * @param sessionHost host
	 * @param sessionInfo source of the data to send
	 * @param windowSize optional value of the long extension
	 * @param remoteName name sent in the connect request
	 * @param channel channel of a client
	 * @param progressListener progress listener for data transfer operations
	 */
	public ChunkedSession(SessionHost sessionHost, ByteSource sessionInfo, Long windowSize, String remoteName, Endpoint channel, ProgressListener progressListener) {
		this.sessionHost = sessionHost;
		checkNotNull(sessionInfo);
		this.sessionInfo = sessionInfo;
		this.windowSize = windowSize;
		checkNotNull(remoteName);
		this.remoteName = remoteName;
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
                blockSize = extensions.resolveInt(blockSize);
                timeout = extensions.resolveTime(timeout);

                buffer = new byte[blockSize];

                this.connection.connectPeer();
                sendBlock();
            }
        } catch (Exception e) {
            this.failure = e;
            this.stopped = true;
        }
    }

    @Override
    public void onRequest(BlockRequest request, MessageConnection<ConnectionMessage> connection) {
        try {
            if (!started) {
                if (request.blockNumber == 0) {
                    started = true;
                    buffer = new byte[blockSize];

                    this.connection.connectPeer();
                }
            } else {
                if (request.blockNumber == sequence) {
                    bytesSent += pendingBlock.length;
                    progressListener.onProgress(bytesSent);
                }
            }
            if (!finished) {
                sendBlock();
            } else {
                stopped = true;
            }
        } catch (Exception e) {
            this.failure = e;
            this.stopped = true;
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
            throw e;
        }
    }

    private void sendHandshake() throws Exception {
        SessionHost.access$900(sessionHost, connection);
        connection = sessionHost.newConnection();
        SessionHost.access$1400(sessionHost, new ControlMessage(remoteName, channel, createOptions()), connection);
        deadline = TimeUtil.fromNow(timeout.toMillis());
    }

    private void sendPending() throws Exception {
        SessionHost.access$1400(sessionHost, pendingBlock, connection);
        deadline = TimeUtil.fromNow(timeout.toMillis());
    }

    private void sendBlock() throws Exception {
        try {
            int read = sessionInfo.read(buffer);
            pendingBlock = new DataBlock(++sequence, buffer, 0, read);
            retryCount = 0;
            sendPending();
            if (read < buffer.length) {
                finished = true;
            }
        } catch (BlockReadException e) {
            SessionHost.access$1000(sessionHost, new ErrorMessage(ErrorCode.UNKNOWN, ERROR_DESCRIPTION), connection);
            throw e;
        }
    }

    private void resend() throws Exception {
        if (!started) {
            sendHandshake();
        } else {
            sendPending();
        }
    }

    private List<ConnectOption> createOptions() {
        List<ConnectOption> options = new ArrayList<>(3);
        options.add(new BlockSizeOption(blockSize));
        options.add(new TimeExtension((int) timeout.toSeconds()));
        if (windowSize != null) {
            options.add(new LongExtension(windowSize.longValue()));
        }
        return options;
    }
}
