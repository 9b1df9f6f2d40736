package com.elrorio.filetransfer;

/**
 * Implementation of {@link FileTransferFactory} for creating {@link FtpsImplicitTransfer} instances.
 */
public class FtpsImplicitFileTransferFactory implements FileTransferFactory {

    /**
     * Creates and returns a {@link FtpsImplicitTransfer}, with settings and properties obtained
     * from a supplied {@link FileTransferParameters} instance.
     * @throws OperationException
     *   if an error occurs
     */
    @Override
    public FileTransfer transferFor(FileTransferParameters transferParameters) throws OperationException {
        try {
            FtpsImplicitTransfer transfer = new FtpsImplicitTransfer(transferParameters.getHostname(), transferParameters.getUsername(), transferParameters.getPassword());
            transferParameters.applyTo(transfer);
            return transfer;
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }
}
