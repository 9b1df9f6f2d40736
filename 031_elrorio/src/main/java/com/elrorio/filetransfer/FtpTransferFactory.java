package com.elrorio.filetransfer;

public class FtpTransferFactory implements TransferFactory {

    @Override
    public FileTransferClient create(TransferConfig config) throws TransferCreationException {
        try {
            FtpTransfer transfer = new FtpTransfer(config.getHost(), config.getRemoteDirectory(), config.getPassword());
            config.applyTo(transfer);
            return transfer;
        } catch (Exception exception) {
            throw new TransferCreationException(exception);
        }
    }
}
