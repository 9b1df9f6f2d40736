package com.elrorio.inet.mft;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MessageQueueRunner implements Dispatcher, Runnable {

    private static final Time pollInterval = Time.seconds(1L);

    private final Dispatcher delegate;
    private final BlockingQueue<QueuedMessage> queue;
    private boolean stopped;

    public MessageQueueRunner(Dispatcher delegate) {
        this.delegate = delegate;
        this.queue = new LinkedBlockingQueue();
    }

    @Override
    public void dispatch(Message message, MessageConnection<Message> conn, SftpSession session) {
        queue.offer(new QueuedMessage(message, conn, session, null));
    }

    @Override
    public FileSystem2 getFileSystem() {
        return delegate.getFileSystem();
    }

    @Override
    public void close() {
        stopped = true;
        delegate.close();
    }

    @Override
    public void run() {
        int flag = ExecutionFlag.checkFlag();

        while (!stopped) {
            try {
                QueuedMessage msg = queue.poll(pollInterval.toSeconds(), TimeUnit.SECONDS);
                if (msg == null && flag != 0) {
                    continue;
                }
                this.delegate.dispatch(msg.message, msg.connection, msg.session);
                if (msg.message instanceof SshFxpClose) {
                    this.stopped = true;
                }
                continue;
            } catch (Exception e) {
                if (flag != 0) {
                    continue;
                }
            }
            break;
        }
    }
}
