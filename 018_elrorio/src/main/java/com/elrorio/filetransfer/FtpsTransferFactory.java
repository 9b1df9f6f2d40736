package com.elrorio.filetransfer;

public class FtpsTransferFactory implements TransferFactory {

    @Override
    public FileTransfer createTransfer(TransferSettings settings) throws FileTransferIOException {
        try {
            FtpsTransfer connection = new FtpsTransfer(settings.getHost(), settings.getRemoteDirectory(), settings.getRemoteName());
            settings.applyTo(connection);
            return connection;
        } catch (Exception e) {
            throw new FileTransferIOException(e);
        }
    }
}
