package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.ssl.HandshakeListener;

import javax.net.ssl.SSLSession;

class SslHandshakeListener implements
        HandshakeListener {

    final CertificateInfo connection;
    final FtpAppletController owner;

    SslHandshakeListener(
            FtpAppletController owner,
            CertificateInfo connection) {
        this.owner = owner;
        this.connection = connection;
    }

    public synchronized boolean checkState() {
        boolean inHandshake =
                FtpAppletController
                        .isAwaitingCertificate(
                                owner);
        boolean result = inHandshake && FtpAppletController.getHandshakeState(owner) == 1;
        if (!result
                && FtpAppletController.isAwaitingCertificate(owner)
                && FtpAppletController.getHandshakeState(owner) == 3) {
            result = true;
            FtpAppletController.resumeHandshake(owner);
        }
        return result;
    }

    public synchronized void handshakeCompleted(SSLSession sslSession) {
        try {
            FtpAppletController.setSessionReady(owner, true);
            if (FtpAppletController.getHandshakeState(owner) != 0)
                return;
            FtpAppletController.setPeerCertificates(owner, sslSession.getPeerCertificateChain());
            if (connection != null) {
                if (verifyPeer(connection))
                    return;
            }
            final CertificateCallback certificateCallback = new CertificateCallback();
            FtpAppletController.setCertificateDialog(
                    owner,
                    new CertificateDialog(
                            owner,
                            FtpAppletController.getPeerCertificates(owner)[0],
                            certificateCallback));
            FtpAppletController.centerDialog(
                    FtpAppletController.getCertificateDialog(owner));
            FtpAppletController.getCertificateDialog(owner).setVisible(true);
        } catch (Exception e) {
            try {
                FtpAppletController.getTransferClient(owner).disconnect();
            } catch (FileTransferException ex) {
                ex.printStackTrace();
            }
        }
    }

    private boolean verifyPeer(
            CertificateInfo connection) {
        boolean result =
                connection
                        .matches(new CertificateInfo(
                                FtpAppletController.getPeerCertificates(owner)[0]));
        if (result) {
            FtpAppletController.setHandshakeState(owner, 1);
        }
        return result;
    }
}
