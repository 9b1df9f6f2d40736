package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.MessageReceipt;
import com.elrorio.util.StreamUtils;

import java.util.concurrent.Callable;

class ReceiptUploadTask implements Callable {

    final MessageReceipt receipt;
    final OftpRequestRecord record;
    final OftpTransferService owner;
    final OftpFileTransfer transfer;

    ReceiptUploadTask(OftpTransferService owner, OftpFileTransfer transfer, MessageReceipt receipt, OftpRequestRecord record) {
        this.owner = owner;
        this.transfer = transfer;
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
            owner.reportReceiptUploadFailure(record.getTradingPartner(), record.getId(), e);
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
            StreamUtils.closeQuietly(transfer.getDebugStream());
        }
    }
}
