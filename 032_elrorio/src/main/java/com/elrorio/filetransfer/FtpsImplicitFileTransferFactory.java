package com.elrorio.filetransfer;

public class FtpsImplicitFileTransferFactory implements FileTransferFactory {

    public FileTransfer transferFor(FileTransferParameters parameters) throws OperationException {
        try {
            FtpsImplicitTransfer fileTransfer = new FtpsImplicitTransfer(parameters.getHostname(), parameters.getUsername(), parameters.getPassword());
            parameters.applyTo(fileTransfer);
            return fileTransfer;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

}
