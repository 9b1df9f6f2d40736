package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class QueuedDispatcher implements FileHandle, Runnable  {

    private static final Time POLL_TIMEOUT = Time.seconds(1L);

    private final FileHandle delegate;
    private final BlockingQueue<QueuedMessage> queue;
    private boolean stopped;

    public QueuedDispatcher(FileHandle delegate) {
        this.delegate = delegate;
        queue = new LinkedBlockingQueue<QueuedMessage>();
    }

    @Override
    public void dispatch(Message message, MessageConnection<Message> responseConnection, ResponseSender responseSender) {
        queue.offer(new QueuedMessage(message, responseConnection, responseSender, null));
    }

    @Override
    public VirtualFile getFileSystem() {
        return delegate.getFileSystem();
    }

    @Override
    public void close() {
        stopped = true;
        delegate.close();
    }

    @Override
    public void run() {
        boolean disabled = RuntimeFlags.isDisabled();
        while (!stopped) {
            try {
                QueuedMessage q = queue.poll(POLL_TIMEOUT.toSeconds(), TimeUnit.SECONDS);
                if (q == null && disabled) break;
                if (q == null) continue;
                delegate.dispatch(q.message, q.connection, q.sender);
                if (q.message instanceof SshFxpClose) stopped = true;
            } catch (Exception e) {
                if (disabled) break;
            }
        }
    }

}
