package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferAuthenticationException;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.CertificateSendOption;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.ExceptionMessages;
import com.elrorio.util.Streams;

import java.util.concurrent.Callable;

class CertificateUploadTask implements Callable {

    final OftpUploadManager manager;
    final TradingPartner connectionPartner;
    final String certificateAlias;
    final OftpFileTransfer transfer;
    final byte[] certificateData;
    final CertificateSendOption type;

    CertificateUploadTask(OftpUploadManager manager, OftpFileTransfer transfer, byte[] certificateData, CertificateSendOption type, TradingPartner connectionPartner, String certificateAlias) {
        this.manager = manager;
        this.transfer = transfer;
        this.certificateData = certificateData;
        this.type = type;
        this.connectionPartner = connectionPartner;
        this.certificateAlias = certificateAlias;
    }

    @Override
    public Object call() throws Exception {


        try {
            connectOrReport();

            transfer.upload(certificateData, type.code, false);

            return null;
        } catch (Exception e) {
            manager.logFailure(connectionPartner.getName(), certificateAlias, e);
            throw e;
        } finally {

            disconnectQuietly();

        }
    }

    private void connectOrReport() throws Exception {
        try {
            transfer.connect();

        } catch (FileTransferAuthenticationException e) {
            transfer.getRepository().storeFailure(manager.buildFailure(certificateData, certificateAlias, transfer), certificateAlias, storeFailureKey);

            throw e;
        } catch (FileTransferException e) {
            transfer.getRepository().storeFailure(manager.buildFailure(certificateData, certificateAlias, transfer), certificateAlias, ExceptionMessages.messageOf(e));

            throw e;
        }

    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignore) {

        } finally {
            Streams.closeQuietly(transfer.getDebugStream());
        }
    }

    private static final String storeFailureKey = "".intern();
}
