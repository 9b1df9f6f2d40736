package com.elrorio.inet;

import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.net.connection.MessageConnection;

public class ConnectionTask
    implements Transfer, ProgressListener
{

    private final MessageConnection<Message3> connection;
    private final FileSystemSession           file;
    private final VfsFile               target;
    private final TransferSession             transfer;
    final FileServerProtocol protocol;

    public ConnectionTask(FileServerProtocol protocol, MessageConnection connection, FileSystemSession fileSystemSession, VfsFile vfsFile, TransferSession transferSession)
    {
        this.protocol = protocol;
        this.connection = connection;
        this.file = fileSystemSession;
        this.target = vfsFile;
        this.transfer = transferSession;
    }

    @Override
    public void run()
    {
        protocol.fileSystem.transferStarted(file, target);
        try
        {
            transfer.execute(this);
            protocol.afterTransfer(connection, file, target, transfer.transferred());
        }
        catch (Throwable e)
        {
            protocol.failUpload(connection, file, target, transfer.transferred(), e);
        }
    }

    @Override
    public void cancel()
    {
        transfer.cancel();
    }

    @Override
    public void onProgress(TransferSession transferSession, long bytes)
    {
    }

}
