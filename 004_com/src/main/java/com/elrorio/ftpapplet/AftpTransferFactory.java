package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransfer;

public class AftpTransferFactory
    implements TransferFactory {

    @Override
    public FileTransfer createTransfer(ConnectionSettings settings) {

        AftpFileTransfer ftp = new AftpFileTransfer(settings.getHost(), settings.getPort(), settings.getUsername(), settings.getPassword());

        ftp.setAuthToken(settings.getAuthToken());
        ftp.setSecurityMode(AftpFileTransfer.SecurityMode.modeFor(settings.getSecurityMode()));
        ftp.setDownloadRate(settings.getDownloadRate());
        ftp.setUploadRate(settings.getUploadRate());
        ftp.setUseCongestionControl(settings.isUseCongestionControl());

        ftp.setDebug(TransferFactories.settings.isDebugEnabled());

        if (settings.isCompressionEnabled()) {
            String threshold = settings.getCompressionThreshold();
            String[] types = StringListUtil.split(settings.getCompressionFileTypes());
            try {
                ftp.setCompressionDecision(new Long(threshold), types);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (TransferFactories.controlFlag == 0) {
                return ftp;
            }
        }
        ftp.suppressCompressionDecision();

        return ftp;
    }
}
