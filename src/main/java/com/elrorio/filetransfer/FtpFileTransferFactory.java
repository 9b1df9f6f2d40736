package com.elrorio.filetransfer;

public class FtpFileTransferFactory implements FileTransferFactory {

    @Override
    public FileTransfer transferFor(FileTransferParameters parameters) throws FileTransferFactory.OperationException {
        try {
            FileTransfer fileTransfer = new FtpTransfer(parameters.getHostname(), parameters.getUsername(), parameters.getPassword());
            parameters.applyTo(fileTransfer);
            return fileTransfer;
        } catch (Exception e) {
            throw new FileTransferFactory.OperationException(e);
        }
    }
}
