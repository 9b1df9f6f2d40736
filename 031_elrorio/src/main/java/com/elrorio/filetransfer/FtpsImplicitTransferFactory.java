package com.elrorio.filetransfer;

public class FtpsImplicitTransferFactory implements TransferFactory {

    @Override
    public FileTransferClient create(TransferConfig config) throws TransferCreationException {
        try {
            FtpsImplicitTransfer transfer = new FtpsImplicitTransfer(config.getHost(), config.getRemoteDirectory(), config.getPassword());
            config.applyTo(transfer);
            return transfer;
        } catch (Exception exception) {
            throw new TransferCreationException(exception);
        }
    }
}
