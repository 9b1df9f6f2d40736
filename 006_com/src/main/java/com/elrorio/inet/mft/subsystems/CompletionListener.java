package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.subsystems.web.operation.TransferOperation;

class CompletionListener extends SessionTrackingListener {

    final DownloadTransfer downloadTransfer;

    CompletionListener(DownloadTransfer downloadTransfer, TransferOperation.Listener delegate, UserSession session) {
        super(delegate, session);
        this.downloadTransfer = downloadTransfer;
    }

    @Override
    public void onComplete(TransferOperation operation) {
        downloadTransfer.service.logDownload(DownloadTransfer.sessionOf(downloadTransfer), DownloadTransfer.accountOf(downloadTransfer), DownloadTransfer.pathOf(downloadTransfer), DownloadTransfer.sizeOf(downloadTransfer), DownloadTransfer.startTimeOf(downloadTransfer));
        super.onComplete(operation);
    }

}
