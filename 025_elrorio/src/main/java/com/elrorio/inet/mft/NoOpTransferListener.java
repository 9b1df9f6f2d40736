package com.elrorio.inet.mft;

import com.elrorio.inet.SessionInfo;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

final class NoOpTransferListener implements TransferListener {

    @Override
    public void onUploadStart(TransferRequest request, TransportAddress local, TransportAddress remote, String user, String path, String file) {

    }

    @Override
    public void onDownloadStart(TransferRequest request, TransportAddress local, TransportAddress remote, String user, String path, String file) {

    }

    @Override
    public void onSessionOpen(SessionInfo session, TransportAddress local, TransportAddress remote, String host, String user) {

    }

    @Override
    public void onSessionClose(SessionInfo session, TransportAddress local, TransportAddress remote, String host, String user) {

    }

    @Override
    public void onUploadEnd(TransferRequest request, TransportAddress local, TransportAddress remote, String user, String path, String file) {

    }

    @Override
    public void onDownloadEnd(TransferRequest request, TransportAddress local, TransportAddress remote, String user, String path, String file) {

    }

    @Override
    public void onSessionError(SessionInfo session, TransportAddress local, TransportAddress remote, String host, String user) {

    }

    @Override
    public void onSessionEnd(SessionInfo session, TransportAddress local, TransportAddress remote, String host, String user) {

    }

    @Override
    public void onStatusChange(TransferRequest request, MessageDirection direction, MessageStatus message) {

    }
}
