package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.RestFileTransfer;

import java.awt.Container;

public class RestTransferFactory implements ClientFactory {

    public com.elrorio.filetransfer.qc createTransfer(ConnectionConfig config) throws TransferException {

        try {
            RestFileTransfer client = new RestFileTransfer(
                config.getUsername(), config.getPort(),
                config.getAccount(), config.getSecret(),
                config.getPassword()
            );
            client.setAuthToken(config.getKeyFile());

            applySettings(client, config);

            return client;
        } catch (Exception e) {
            throw new TransferException(e);
        }
    }

    private void applySettings(RestFileTransfer client, ConnectionConfig config) throws Exception {
        final int maxRetries = KeyStoreConfig.settings.getMaxRetries();
        client.a((long) maxRetries);

        Container container = KeyStoreConfig.settings.getContainer();

        if (container != null && container instanceof FtpApplet) {
            client.c(KeyStoreConfig.settings.getUploadSetting());
            client.d(KeyStoreConfig.settings.getDownloadSetting());
        } else {
            client.c(config.getUploadSetting());
            client.d(config.getDownloadSetting());

            if (KeyStoreConfig.keyStoreLoaded) {
                client.c(KeyStoreConfig.settings.getUploadSetting());
                client.d(KeyStoreConfig.settings.getDownloadSetting());
            }
        }

        if (config.useProxy()) {
            client.a(config.getProxyHost(), config.getProxyPort());
            client.a(config.getProxyUsername(), config.getProxyPassword());
            client.a(config.getProxyType());
        }

        if (KeyStoreConfig.settings.getRemoteSeparator() != null) {
            client.e(
                KeyStoreConfig.settings.getRemoteSeparator()
            );
        }
    }
}
