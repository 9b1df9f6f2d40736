package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.inet.sftp.protocol.messages.Message;

public class S3ConnectionFactory implements ClientFactory {

    @Override
    public com.elrorio.filetransfer.FileTransferClient createTransfer(final ConnectionConfig config)
        throws TransferException {
        boolean b = KeyStoreConfig.keyStoreLoaded;
        ClientConfiguration clientConfig = new ClientConfiguration();
        AppContext settings = KeyStoreConfig.settings;
        clientConfig.setSocketBufferSizeHints(settings.getSendBufferSize(), settings.getReceiveBufferSize());
        clientConfig.setMaxConnections(settings.getMaxConnections());
        clientConfig.setMaxErrorRetry(settings.getMaxRows());
        clientConfig.setProtocol(Protocol.HTTP);
        com.elrorio.filetransfer.S3FileTransfer transfer =
            new com.elrorio.filetransfer.S3FileTransfer(config.getUsername(), config.getPassword(), clientConfig);
        transfer.setRequestHook(config.isSecure()
            ? com.elrorio.filetransfer.RequestHook.SECURE
            : com.elrorio.filetransfer.RequestHook.PLAIN);
        if (Message.flag) {
            KeyStoreConfig.keyStoreLoaded = !b;
        }
        return transfer;
    } // createTransfer
}
