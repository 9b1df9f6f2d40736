package com.elrorio.filetransfer;

public class FtpTransferFactory implements TransferFactory {

    @Override
    public FileTransfer createTransfer(TransferSettings settings) throws FileTransferIOException {
        try {
            FtpTransfer connection = new FtpTransfer(settings.getHost(), settings.getRemoteDirectory(), settings.getRemoteName());
            settings.applyTo(connection);
            return connection;
        } catch (Exception e) {
            throw new FileTransferIOException(e);
        }
    }
}
