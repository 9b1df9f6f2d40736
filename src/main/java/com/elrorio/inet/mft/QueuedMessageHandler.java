package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QueuedMessageHandler implements MessageHandler, Runnable {

    private static final Time TIMEOUT = Time.seconds(1L);

    private final MessageHandler delegate;

    private final BlockingQueue<QueuedMessage> queue;

    private boolean closed;

    public QueuedMessageHandler(MessageHandler delegate) {
        this.delegate = delegate;
        this.queue = new LinkedBlockingQueue<>();
    }

    @Override
    public void handle(Message message, MessageConnection<Message> connection, ResponseHandler handler) {
        queue.offer(new QueuedMessage(message, connection, handler, null));
    }

    @Override
    public VirtualFile getFile() {
        return delegate.getFile();
    }

    @Override
    public void close() {
        closed = true;
        delegate.close();
    }

    @Override
    public void run() {
        while (!closed) {
            try {
                QueuedMessage message = queue.poll(TIMEOUT.toSeconds(), TimeUnit.SECONDS);
                if (message != null) {
                    delegate.handle(message.message, message.connection, message.handler);

                    if (message.message instanceof SshFxpClose) {
                        closed = true;
                    }
                }

            } catch (Exception e) {
                // ignore and keep polling
            }
        }
    }
}
