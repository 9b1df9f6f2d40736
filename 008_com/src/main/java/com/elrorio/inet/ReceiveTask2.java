package com.elrorio.inet;

import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.net.AsyncMessageConnection;

public class ReceiveTask2 implements StoppableRunnable, TimeoutListener {

    private final AsyncMessageConnection<Value> connection;
    private final TransferSession fileStore;
    private final VirtualFile fileIndex;
    private final MessageStream task;
    final FileServerProtocol owner;

    public ReceiveTask2(FileServerProtocol owner, AsyncMessageConnection connection, TransferSession session, VirtualFile virtualFile, MessageStream messageStream) {
        this.owner = owner;
        this.connection = connection;
        this.fileStore = session;
        this.fileIndex = virtualFile;
        this.task = messageStream;
    }

    public void run() {
        try {
            this.task.write(this);
            this.owner.finishDownload(this.connection, this.fileStore, this.fileIndex, this.task.getTimestamp());
        } catch (Throwable throwable) {
            this.owner.failDownload(this.connection, this.fileStore, this.fileIndex, this.task.getTimestamp(), throwable);
        } finally {
            System.gc();
        }
    }

    public void stop() {
        this.task.flush();
    }

    public void onElapsed(long value) {
    }
}
