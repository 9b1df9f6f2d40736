package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QueuedHandler implements MessageHandler, Runnable {
    private static final Time POLL_TIMEOUT = Time.seconds(1);
    private final MessageHandler delegate;
    private final BlockingQueue<QueuedRequest> queue;
    private boolean stopped;

    public QueuedHandler(MessageHandler delegate) {
        this.delegate = delegate;
        this.queue = new LinkedBlockingQueue<QueuedRequest>();
    }

    @Override
    public void enqueue(Message message, MessageConnection<Message> connection, ResponseTarget responseTarget) {
        queue.offer(new QueuedRequest(message, connection, responseTarget));
    }

    @Override
    public VirtualFile getFile() {
        return delegate.getFile();
    }

    @Override
    public void stop() {
        stopped = true;
        delegate.stop();
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                QueuedRequest request = queue.poll(POLL_TIMEOUT.toSeconds(), TimeUnit.SECONDS);
                if (request == null) {
                    continue;
                }

                delegate.enqueue(request.message, request.connection, request.responseTarget);
                if (request.message instanceof SshFxpClose) {
                    stopped = true;
                }
            } catch (Exception e) {
                // keep serving queued requests until stopped
            }
        }
    }
}
