package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.ConnectionSettings;
import com.elrorio.util.IoUtils;

import java.util.concurrent.Callable;

class ReceiptUploadTask2 implements Callable {

    final OftpUploadManager manager;
    final OftpFileTransfer transfer;
    final ConnectionSettings receipt;
    final OftpRequestRecord record;

    ReceiptUploadTask2(OftpUploadManager oftpUploadManager, OftpFileTransfer oftpFileTransfer, ConnectionSettings receipt, OftpRequestRecord record) {
        this.manager = oftpUploadManager;
        this.transfer = oftpFileTransfer;
        this.receipt = receipt;
        this.record = record;
    }

    @Override
    public Object call() throws Exception {
        try {
            transfer.connect();
            transfer.upload(receipt, record.isSignedResponseRequired());
            return null;
        } catch (Exception e) {
            manager.reportFailure(record.getTradingPartner(), record.getId(), e);
            throw e;
        } finally {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception ignore) {

        } finally {
            IoUtils.closeQuietly(transfer.getDebugStream());
        }
    }
}
