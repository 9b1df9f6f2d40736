package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.OftpFileTransfer;
import com.elrorio.inet.ControlMessage;
import com.elrorio.util.StreamUtils;

import java.util.concurrent.Callable;

class ReceiptUploadTask2 implements Callable<Object> {

    final OftpFileTransfer transfer;
    final ControlMessage receipt;
    final OftpRequestRecord record;
    final Uploader uploader;

    ReceiptUploadTask2(Uploader uploader, OftpFileTransfer transfer, ControlMessage receipt, OftpRequestRecord record) {
        this.uploader = uploader;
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
            Uploader.logReceiptFailure(uploader, record.getTradingPartner(), record.getId(), e);
            throw e;
        } finally {
            disconnectQuietly();
        }
    }

    private void disconnectQuietly() {
        try {
            transfer.disconnect();
        } catch (Exception e) {
            //ignore
        } finally {
            StreamUtils.closeQuietly(transfer.getDebugStream());
        }
    }
}
