package com.elrorio.inet;

import com.elrorio.util.Clock;
import com.elrorio.util.Time;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class BlockTransfer
	implements Startable, TransferMessageHandler, ResponseMessageHandler {

	private final TransferService owner;
	private final DataReader2 source;
	private final Long resumeOffset;
	private final String remotePath;
	private final SenderDescComparator target;
	private final TransferProgressListener progressListener;

	private int blockSize;
	private Time settings;

	private volatile boolean stopRequested;
	private AddressTrackingConnection session;
	private long deadline;
	private int retryCount;
	private boolean started;
	private byte[] buffer;
	private int blockIndex;
	private BlockMessage currentBlock;
	private long bytesTransferred;
	private boolean lastBlockReached;
	private Exception failure;

	public BlockTransfer(TransferService owner, DataReader2 source, Long resumeOffset, String remotePath, SenderDescComparator target, TransferProgressListener progressListener) {
		this.owner            = owner;
		Preconditions.checkNotNull(source);
		this.source           = source;
		this.resumeOffset     = resumeOffset;
		Preconditions.checkNotNull((Object) remotePath);
		this.remotePath       = remotePath;
		Preconditions.checkNotNull(target);
		this.target           = target;
		Preconditions.checkNotNull(progressListener);
		this.progressListener = progressListener;
		this.blockSize        = owner.blockSize;
		this.settings         = owner.settings;
	}

	@Override
	public void start()
		throws Exception {
		try {
			openSession();
			while (!stopRequested) {
				try {
					dispatch(TransferService.nextHandler(owner, session));
				} catch (Connection.ReadTimeoutException e) {
					onTimeout(e);
				}
			}
			if (failure != null) {
				throw failure;
			}
		} finally {
			TransferService.closeSession(owner, session);
		}
	}

	@Override
	public void stop() {
		stopRequested = true;
	}

	@Override
	public void onStart(ExtensionSourceC extensions, MessageConnection<MessageHandler3> connection) {
		try {
			if (!started) {
				started = true;
				ExtensionList bundle = ExtensionList.from(extensions);
				blockSize = bundle.resolveInt(blockSize);
				settings  = bundle.resolveAddress(settings);
				buffer = new byte[blockSize];
				session.connectToIncomingPeer();
				readBlock();
			}
		} catch (Exception e) {
			failure = e;
			stopRequested = true;
		}
	}

	@Override
	public void handle(AckMessage message, MessageConnection<MessageHandler3> connection) {
		try {
			if (!started && message.blockNumber == 0) {
				started = true;
				buffer = new byte[blockSize];
				session.connectToIncomingPeer();
			} else if (started && message.blockNumber == blockIndex) {
				bytesTransferred += currentBlock.length;
				progressListener.onTransferProgress(bytesTransferred);
			}
			if (!lastBlockReached) {
				readBlock();
			} else {
				stopRequested = true;
			}
		} catch (Exception e) {
			failure = e;
			stopRequested = true;
		}
	}

	private void dispatch(MessageHandler3 handler) {
		try {
			handler.handle(this, session);
		} catch (Exception e) {
			TransferService.onHandlerFailure(owner, handler);
		}
	}

	private void onTimeout(Connection.ReadTimeoutException e)
		throws Exception {
		// the response deadline has not passed yet: keep waiting
		if (Clock.isBefore(deadline)) {
			return;
		}
		if (++retryCount < owner.maxRetries) {
			resend();
		} else {
			throw e;
		}
	}

	private void openSession()
		throws Exception {
		TransferService.closeSession(owner, session);
		session = owner.openConnection();
		TransferService.sendMessage(owner, new ListMessage(remotePath, target, buildHeaders()), session);
		deadline = Clock.deadlineAfter(settings.toMillis());
	}

	private void sendCurrentBlock()
		throws Exception {
		TransferService.sendMessage(owner, currentBlock, session);
		deadline = Clock.deadlineAfter(settings.toMillis());
	}

	private void readBlock()
		throws Exception {
		try {
			int count = source.read(buffer);
			currentBlock = new BlockMessage(++blockIndex, buffer, 0, count);
			retryCount = 0;
			sendCurrentBlock();
			if (count < buffer.length) {
				lastBlockReached = true;
			}
		} catch (InetIoException e) {
			TransferService.sendStatus(owner, new StatusReply(RecipientDescComparator.UNKNOWN, errorText), session);
			throw e;
		}
	}

	private void resend()
		throws Exception {
		if (!started) {
			openSession();
		}
		sendCurrentBlock();
	}

	private List<Extension2> buildHeaders() {
		List<Extension2> headers = new ArrayList<Extension2>(3);
		headers.add(new IntExtension(blockSize));
		headers.add(new AddressExtension((int) settings.toSeconds()));
		if (resumeOffset != null) {
			headers.add(new LongExtension(resumeOffset));
		}
		return headers;
	}

	private static final int[] KEY = {73, 126, 55, 101, 76};

	private static final String errorText = decode("");

	// XOR-decodes an embedded string with the class key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ KEY[index % 5]);
		}
		return new String(chars).intern();
	}
}
