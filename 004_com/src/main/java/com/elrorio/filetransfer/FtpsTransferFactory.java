/*
 * Builds an FtpsTransfer from the host and credentials in a TransferConfig, then lets the config
 * apply its remaining settings.
 */
package com.elrorio.filetransfer;

/**
 * {@link ProtocolFactory} that creates {@link FtpsTransfer} instances.
 *
 * @see FtpsTransfer
 */
public class FtpsTransferFactory implements ProtocolFactory {

    @Override
    public FileTransfer createTransfer(TransferConfig config) throws TransferCreationException {
        try {
            FtpsTransfer ftps = new FtpsTransfer(config.getHost(), config.getUsername(), config.getPassword());
            config.applyTo(ftps);
            return ftps;
        } catch (Exception e) {
            throw new TransferCreationException(e);
        }
    }

}
