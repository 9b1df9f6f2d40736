package com.elrorio.filetransfer;

public class FtpsTransferFactory implements TransferFactory {

    @Override
    public FileTransferClient create(TransferConfig config) throws TransferCreationException {
        try {
            FtpsTransfer transfer = new FtpsTransfer(config.getHost(), config.getRemoteDirectory(), config.getPassword());
            config.applyTo(transfer);
            return transfer;
        } catch (Exception exception) {
            throw new TransferCreationException(exception);
        }
    }
}
