/*
 * Builds an FtpsImplicitTransfer from the host and credentials in a TransferConfig, then lets the
 * config apply its remaining settings to it.
 */
package com.elrorio.filetransfer;

/**
 * {@link ProtocolFactory} that creates {@link FtpsImplicitTransfer} instances.
 *
 * @see FtpsImplicitTransfer
 */
public class FtpsImplicitTransferFactory implements ProtocolFactory {

    @Override
    public FileTransfer createTransfer(TransferConfig config) throws TransferCreationException {
        try {
            FtpsImplicitTransfer ftps = new FtpsImplicitTransfer(config.getHost(), config.getUsername(), config.getPassword());
            config.applyTo(ftps);
            return ftps;
        } catch (Exception e) {
            throw new TransferCreationException(e);
        }
    }

}
