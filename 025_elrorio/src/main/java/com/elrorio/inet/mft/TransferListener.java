package com.elrorio.inet.mft;

import com.elrorio.inet.SessionInfo;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

public interface TransferListener {

    TransferListener NO_OP = new NoOpTransferListener();

    void onUploadStart(TransferRequest request, TransportAddress local, TransportAddress remote, String user, String path, String file);

    void onDownloadStart(TransferRequest request, TransportAddress local, TransportAddress remote, String user, String path, String file);

    void onSessionOpen(SessionInfo session, TransportAddress local, TransportAddress remote, String host, String user);

    void onSessionClose(SessionInfo session, TransportAddress local, TransportAddress remote, String host, String user);

    void onUploadEnd(TransferRequest request, TransportAddress local, TransportAddress remote, String user, String path, String file);

    void onDownloadEnd(TransferRequest request, TransportAddress local, TransportAddress remote, String user, String path, String file);

    void onSessionError(SessionInfo session, TransportAddress local, TransportAddress remote, String host, String user);

    void onSessionEnd(SessionInfo session, TransportAddress local, TransportAddress remote, String host, String user);

    void onStatusChange(TransferRequest request, MessageDirection direction, MessageStatus message);
}
