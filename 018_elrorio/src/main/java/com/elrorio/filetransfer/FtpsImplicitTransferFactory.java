package com.elrorio.filetransfer;

public class FtpsImplicitTransferFactory implements TransferFactory {

    @Override
    public FileTransfer createTransfer(TransferSettings settings) throws FileTransferIOException {
        try {
            FtpsImplicitTransfer connection = new FtpsImplicitTransfer(settings.getHost(), settings.getRemoteDirectory(), settings.getRemoteName());
            settings.applyTo(connection);
            return connection;
        } catch (Exception e) {
            throw new FileTransferIOException(e);
        }
    }
}
