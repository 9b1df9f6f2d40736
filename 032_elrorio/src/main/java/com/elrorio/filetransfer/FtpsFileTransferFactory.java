package com.elrorio.filetransfer;

public class FtpsFileTransferFactory implements FileTransferFactory {

    public FileTransfer transferFor(FileTransferParameters parameters) throws OperationException {
        try {
            FtpsTransfer fileTransfer = new FtpsTransfer(parameters.getHostname(), parameters.getUsername(), parameters.getPassword());
            parameters.applyTo(fileTransfer);
            return fileTransfer;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

}
