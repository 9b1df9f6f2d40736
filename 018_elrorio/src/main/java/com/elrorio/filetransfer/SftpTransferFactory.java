package com.elrorio.filetransfer;

public class SftpTransferFactory implements TransferFactory {
    @Override
    public FileTransfer createTransfer(TransferSettings settings) throws FileTransferIOException {
        try {
            FtpTransfer2 connection = new FtpTransfer2(settings.getHost(), settings.getRemoteDirectory(), settings.getRemoteName());
            settings.applyTo(connection);
            return connection;
        } catch (Exception e) {
            throw new FileTransferIOException(e);
        }
    }
}
