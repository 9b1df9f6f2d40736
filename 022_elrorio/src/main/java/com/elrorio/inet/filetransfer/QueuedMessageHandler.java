package com.elrorio.inet.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QueuedMessageHandler implements MessageHandler2, Runnable {

    private static final Time DEFAULT_POLL_TIMEOUT = Time.seconds(1);

    private final MessageHandler2 delegate;
    private final BlockingQueue<QueuedRequest> queue;
    private boolean closed;

    public QueuedMessageHandler(MessageHandler2 delegate) {
        this.delegate = delegate;
        this.queue = new LinkedBlockingQueue<QueuedRequest>();
    }

    @Override
    public void enqueue(Message message, MessageConnection<Message> connection, RequestContext context) {
        queue.offer(new QueuedRequest(message, connection, context, null));
    }

    @Override
    public VirtualFile getFile() {
        return delegate.getFile();
    }

    @Override
    public void release() {
        closed = true;
        delegate.release();
    }

    @Override
    public void run() {
        while (!closed) {
            try {
                QueuedRequest request = queue.poll(DEFAULT_POLL_TIMEOUT.toSeconds(), TimeUnit.SECONDS);
                if (request != null) {
                    delegate.enqueue(request.message, request.connection, request.context);
                    if (request.message instanceof SshFxpClose) {
                        closed = true;
                    }
                }
            } catch (Exception e) {
                // keep polling until closed
            }
        }

    }

}
