package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class QueuedHandler implements MessageHandler, Runnable {

    private static final Time pollTimeout = Time.seconds(1);

    private final MessageHandler delegate;
    private final BlockingQueue<QueuedRequest> queue;
    private final AtomicBoolean stopped;

    public QueuedHandler(MessageHandler delegate) {
        this.delegate = delegate;
        this.queue = new LinkedBlockingQueue<QueuedRequest>();
        this.stopped = new AtomicBoolean(false);
    }

    @Override
    public void handle(Message message, MessageConnection<Message> connection, ResponseHandler responseHandler) {
        queue.offer(new QueuedRequest(message, connection, responseHandler, null));
    }

    @Override
    public VirtualFile getFile() {
        return delegate.getFile();
    }

    @Override
    public void close() {
        stopped.set(true);
        delegate.close();
    }

    @Override
    public void run() {
        while (!stopped.get()) {
            try {
                QueuedRequest request = queue.poll(pollTimeout.toSeconds(), TimeUnit.SECONDS);
                if (request != null) {
                    delegate.handle(request.message, request.connection, request.handler);
                    if (request.message instanceof SshFxpClose) stopped.set(true);
                }
            } catch (Exception ignore) {}
        }
    }
}
