package com.elrorio.inet.mft;

import com.elrorio.inet.aftp.Message2;
import com.elrorio.inet.channel.Channel2;
import com.elrorio.inet.channel.Listener;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.connection.MessageConnection;

public class InboundTask implements CancellableTask, Listener {
    private final MessageConnection<Message2> connection;
    private final UserSession session;
    private final VirtualFile<?> file;
    private final Channel2 transfer;

    final AftpConnectionHandler handler;

    public InboundTask(AftpConnectionHandler aftpConnectionHandler, MessageConnection connection, UserSession session, VirtualFile file, Channel2 transfer) {
        this.handler = aftpConnectionHandler;
        this.connection = connection;
        this.session = session;
        this.file = file;
        this.transfer = transfer;
    }

    @Override
    public void run() {
        session.beginDownload(file);
        try {
            transfer.addListener(this);
            AftpConnectionHandler.startDownload(handler, connection, session, file, transfer.getTarget());
        } catch (Throwable e) {
            handler.failDownload(connection, session, file, transfer.getTarget(), e);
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
