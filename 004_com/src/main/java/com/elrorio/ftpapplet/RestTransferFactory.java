package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;

import java.awt.Container;

public class RestTransferFactory implements TransferFactory {

    @Override
    public FileTransfer createTransfer(ConnectionSettings settings) throws FtpAppException {
        try {
            RestFileTransfer xFer = new RestFileTransfer(settings.getHost(), settings.getPort(), settings.getUsername(), settings.getPassword(), settings.getBasePath());
            xFer.setAuthToken(settings.getAuthToken());
            configureTransfer(xFer, settings);
            return xFer;
        } catch (Exception e) {
            throw new FtpAppException(e);
        }
    }

    private void configureTransfer(RestFileTransfer xFer, ConnectionSettings settings) throws Exception {
        xFer.setBandwidthLimit(TransferFactories.settings.getBufferSize());
        Container containerPane = TransferFactories.settings.getContainer();
        // inside a BrowserHandler the application-wide settings replace the site's
        if (containerPane != null && containerPane instanceof BrowserHandler) {
            xFer.setUploadTimestamps(TransferFactories.settings.isUploadTimestamps());
            xFer.setDownloadTimestamps(TransferFactories.settings.isDownloadTimestamps());
        } else {
            xFer.setUploadTimestamps(settings.isUploadTimestamps());
            xFer.setDownloadTimestamps(settings.isDownloadTimestamps());
            if (TransferFactories.counter != 0) {
                xFer.setUploadTimestamps(TransferFactories.settings.isUploadTimestamps());
                xFer.setDownloadTimestamps(TransferFactories.settings.isDownloadTimestamps());
            }
        }

        if (settings.isProxyEnabled()) {
            xFer.setUserAndPort(settings.getProxyUser(), settings.getProxyPort());
            xFer.setCredentials(settings.getProxyLogin(), settings.getProxyPassword());
            xFer.setPassive(settings.isProxyPassive());
        }

        if (TransferFactories.settings.getSessionKey() != null) {
            xFer.setSessionKey(TransferFactories.settings.getSessionKey());
        }
    }
}
