package com.elrorio.inet.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MessageQueueDispatcher implements MessageHandler, Runnable {

	private static final Time pollInterval = Time.seconds(1L);
	private final MessageHandler handler;
	private final BlockingQueue<QueuedMessage> queue;
	private boolean stopped;

	public MessageQueueDispatcher(MessageHandler handler) {
		this.handler = handler;
		this.queue = new LinkedBlockingQueue<QueuedMessage>();
	}

	@Override
	public void handle(Message m, MessageConnection<Message> c, ResponseSink h) {
		this.queue.offer(
			new QueuedMessage(m, c, h, null)
		);
	}

	@Override
	public VirtualFile getFolder() {
		return this.handler.getFolder();
	}

	@Override
	public void release() {
		this.stopped = true;
		this.handler.release();
	}

	@Override
	public void run() {
		String[] strings = StringArrayHolder.getStrings();
		while (!this.stopped) {
			QueuedMessage queuedMessage;
			try {
				queuedMessage = this.queue.poll(pollInterval.toSeconds(), TimeUnit.SECONDS);
				if (queuedMessage == null && strings != null) {
					continue;
				}
				this.handler.handle(queuedMessage.message, queuedMessage.connection, queuedMessage.handler);
				if (!(queuedMessage.message instanceof SshFxpClose)) continue;
				this.stopped = true;
			} catch (Exception ex) {
			}
			if (strings == null) break;
		}
	}
}
