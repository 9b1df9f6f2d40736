package com.elrorio.inet.mft;

import com.elrorio.inet.aftp.Message2;
import com.elrorio.inet.channel.Channel2;
import com.elrorio.inet.channel.Listener;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public class RetryableInboundTask implements PriorityTask, Listener {
    private final MessageConnection<Message2> connection;
    private final UserSession session;
    private final VirtualFile<?> file;
    private final Channel2 transfer;

    final MessageWorker worker;

    public RetryableInboundTask(MessageWorker worker, MessageConnection connection, UserSession session, VirtualFile file, Channel2 transfer) {
        this.worker = worker;
        this.connection = connection;
        this.session = session;
        this.file = file;
        this.transfer = transfer;
    }

    @Override
    public int priority() {
        return transfer.getPriority();
    }

    @Override
    public void run() {
        session.beginDownload(file);
        try {
            transfer.addListener(this);
            worker.startDownload(connection, session, file, transfer);
        } catch (Throwable e) {
            MessageWorker.logFailure(worker, e);
            worker.failDownload(connection, session, file, transfer);
        }
    }

    @Override
    public void onProgress(Channel2 transfer, long currentProgress) {
    }

    @Override
    public void cancel() {
        transfer.close();
    }
}
