package com.elrorio.inet.mft;

import com.elrorio.inet.AckHandler;
import com.elrorio.inet.AckMessage;
import com.elrorio.inet.BlockSizeOption;
import com.elrorio.inet.ChunkSource;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.ErrorCode;
import com.elrorio.inet.ErrorMessage;
import com.elrorio.inet.FileSizeOption;
import com.elrorio.inet.OptionsMessage;
import com.elrorio.inet.TimeoutOption;
import com.elrorio.inet.TransferException;
import com.elrorio.inet.TransferMessage;
import com.elrorio.inet.TransferOption;
import com.elrorio.inet.TransferSettings;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.AsyncMessageConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class ChunkedSender
	implements SessionHandler2, AsyncMessageConnection.Listener<TransferMessage>, AckHandler {

	final TransferSession session;
	private final AsyncMessageConnection<TransferMessage> connection;
	private final VirtualFile file;
	private final ChunkSource source;
	private int bufferSize;
	private Time timeout;
	private List<TransferOption> operations;
	private long deadline;
	private int idleCount;
	private boolean started;
	private byte[] buffer;
	private int sequence;
	private DataMessage chunk;
	private long totalBytes;
	private boolean lastChunk;
	private boolean aborted;

	public ChunkedSender(TransferSession session,
		AsyncMessageConnection connection, VirtualFile file, ChunkSource source,
		TransferSettings settings) {
		this.session = session;
		this.connection = connection;
		this.file = file;
		this.source = source;
		bufferSize = settings.getBlockSize(512);
		timeout = settings.getTimeout(session.timeout);
		operations = new ArrayList<TransferOption>(3);
		createOperations(settings);
		if (Parameters.current() != null) {
			ChunkedReceiver.setParameters(new Parameters[1]);
		}
	}

	public void start() {
		try {
			if (operations.isEmpty()) {
				started = true;
				buffer = new byte[bufferSize];
				readChunk();
			} else {
				sendOperations();
			}
			connection.start(this);
		} catch (Exception e) {
			session.onError(e);
			close();
		}
	}

	private void createOperations(TransferSettings settings) {
		if (settings.getOption(BlockSizeOption.class) != null) {
			operations.add(new BlockSizeOption(bufferSize));
		}
		if (settings.getOption(TimeoutOption.class) != null) {
			operations.add(new TimeoutOption((int) timeout.toSeconds()));
		}
		if (settings.getOption(FileSizeOption.class) != null) {
			try {
				operations.add(new FileSizeOption(file.getSize()));
			} catch (Exception e) {
				session.onError(e);
			}
		}
	}

	@Override
	public void close() {
		session.close(connection);
	}

	@Override
	public void onMessage(AsyncMessageConnection<TransferMessage> connection, TransferMessage message) {
		session.onReceive(connection, message);
		FileOperation operation = session.getCurrentOperation(connection);
		session.listener.messageReceived(operation, message);
		try {
			message.accept(this, connection);
		} catch (Throwable e) {
			session.onHandlingError(connection, message, e);
			close();
		}
	}

	@Override
	public void onEof(AsyncMessageConnection<TransferMessage> connection) {
	}

	@Override
	public void onError(AsyncMessageConnection<TransferMessage> connection, Throwable error) {
		session.onError(error);
		close();
	}

	@Override
	public void onClosed(AsyncMessageConnection<TransferMessage> connection) {
		source.close();
		FileOperation operation = session.getCurrentOperation(connection);
		if (aborted) {
			session.listener.sendCompleted(operation, file, totalBytes);
		} else {
			session.listener.sendFailed(operation, file, totalBytes);
		}
		session.onSent(connection);
		session.removeHandler(this);
	}

	@Override
	public void onIdle(AsyncMessageConnection<TransferMessage> connection) {
		if (SystemClock.isBefore(deadline)) {
			return;
		}
		++idleCount;
		if (idleCount < session.maxIdleCount) {
			retransmit();
		} else {
			session.onError(new Connection.ReadTimeoutException());
			close();
		}
	}

	@Override
	public void handleResponse(AckMessage message,
		MessageConnection<TransferMessage> connection) {
		try {
			if (!started && message.sequence == 0) {
				started = true;
				buffer = new byte[bufferSize];
			} else if (started && message.sequence == sequence) {
				totalBytes += chunk.length;
			}

			if (lastChunk) {
				aborted = true;
				close();
			} else {
				readChunk();
			}
		} catch (Exception e) {
			session.onError(e);
			close();
		}
	}

	private void sendOperations() {
		session.onSend(new OptionsMessage(operations),
			connection);
		deadline = SystemClock.deadlineAfter(timeout.toMillis());
	}

	private void sendChunk() {
		session.onSend(chunk, connection);
		deadline = SystemClock.deadlineAfter(timeout.toMillis());
	}

	private void readChunk() throws Exception {
		int bytes;
		try {
			reportProgress();

			bytes = source.read(buffer);
		} catch (TransferException e) {
			session.onSend(new ErrorMessage(ErrorCode.UNKNOWN, errorText),
				connection);
			throw e;
		}

		chunk = new DataMessage(++sequence, buffer, 0, bytes);
		idleCount = 0;
		sendChunk();

		if (bytes < buffer.length) {
			lastChunk = true;
		}
	}

	private void retransmit() {
		if (started || operations.isEmpty()) {
			sendChunk();
		} else {
			sendOperations();
		}
	}

	private void reportProgress() throws Exception {
		FileOperation operation = session.getCurrentOperation(connection);
		session.listener.bytesSent(operation, totalBytes);
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 45;
					break;
				case 4:
					key = 79;
					break;
				case 5:
					key = 82;
					break;
				default:
					key = 14;
					break;
			}
			chars[index] = (char) (chars[index] ^ (44 ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static final String errorText = decode("");
}
