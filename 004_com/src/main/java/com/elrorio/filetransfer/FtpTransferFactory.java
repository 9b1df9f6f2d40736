package com.elrorio.filetransfer;

public class FtpTransferFactory implements ProtocolFactory {

    @Override
    public FileTransfer createTransfer(TransferConfig config) throws TransferCreationException {
        try {
            FtpTransfer transfer = new FtpTransfer(config.getHost(), config.getUsername(), config.getPassword());
            config.applyTo(transfer);
            return transfer;
        }
        catch (Exception e) {
            throw new TransferCreationException(e);
        }
    }
}
