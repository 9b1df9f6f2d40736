package com.elrorio.inet.mft;

import com.elrorio.inet.AckMessage;
import com.elrorio.inet.BlockSizeOption;
import com.elrorio.inet.ChunkSink;
import com.elrorio.inet.DataHandler;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.OptionsMessage;
import com.elrorio.inet.TimeoutOption;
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

public class ChunkedReceiver
	implements SessionHandler2, AsyncMessageConnection.Listener<TransferMessage>, DataHandler {

	private static Parameters[] parameters;
	static {
		if (getParameters() == null) {
			setParameters(new Parameters[2]);
		}
	}

	final TransferSession session;
	private final AsyncMessageConnection<TransferMessage> connection;
	private final VirtualFile file;
	private final ChunkSink source;
	private int bufferSize;
	private Time timeout;
	private List<TransferOption> operations;
	private long deadline;
	private int idleCount;
	private boolean active;
	private int lastAck;
	private long bytesAcked;
	private boolean complete;

	public ChunkedReceiver(TransferSession session,
		AsyncMessageConnection connection, VirtualFile file, ChunkSink source,
		TransferSettings settings) {
		this.session = session;
		this.connection = connection;
		this.file = file;
		this.source = source;
		bufferSize = settings.getBlockSize(512);
		timeout = settings.getTimeout(session.timeout);
		operations = new ArrayList<TransferOption>(2);
		createOperations(settings);
	}

	public void start() {
		try {
			sendOperations();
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
		if (complete) {
			session.listener.receiveCompleted(operation, file, bytesAcked);
		} else {
			session.listener.receiveFailed(operation, file, bytesAcked);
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
		} else if (complete) {
			close();
		} else {
			session.onError(new Connection.ReadTimeoutException());
			close();
		}
	}

	@Override
	public void handleChunk(DataMessage message,
		MessageConnection<TransferMessage> connection) {
		active = true;

		if (message.sequence != lastAck + 1) {
			return;
		}

		try {
			reportProgress();
			source.write(message.data, message.offset, message.length);
			lastAck = message.sequence;
			bytesAcked += message.length;
			idleCount = 0;
			sendAck();
			if (message.length < bufferSize) {
				complete = true;
			}
		} catch (Exception e) {
			session.onError(e);
			session.sendError(e, connection);
			close();
		}
	}

	private void sendOperations() {
		if (operations.isEmpty()) {
			session.onSend(new AckMessage(0),
				connection);
		} else {
			session.onSend(new OptionsMessage(operations),
				connection);
		}
		deadline = SystemClock.deadlineAfter(timeout.toMillis());
	}

	private void sendAck() {
		session.onSend(new AckMessage(lastAck),
			connection);
		deadline = SystemClock.deadlineAfter(timeout.toMillis());
	}

	private void retransmit() {
		if (!active) {
			sendOperations();
		} else {
			sendAck();
		}
	}

	private void reportProgress() throws Exception {
		FileOperation operation = session.getCurrentOperation(connection);
		session.listener.bytesReceived(operation, bytesAcked);
	}

	public static void setParameters(Parameters[] parameterses) {
		parameters = parameterses;
	}

	public static Parameters[] getParameters() {
		return parameters;
	}
}
