package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ConnectionInfo;
import com.elrorio.inet.SessionInfo;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

final class NoOpMessageListener implements MessageListener {

    @Override
    public void onConnecting(SessionInfo connectionInfo, TransportAddress localhost, TransportAddress localAddress, String timestampGmt, String timestampLocal, String account) {}

    @Override
    public void onConnected(SessionInfo connectionInfo, TransportAddress localhost, TransportAddress localAddress, String timestampGmt, String timestampLocal, String account) {}

    @Override
    public void onConnectionOpened(ConnectionInfo connectionInfo, TransportAddress localhost, TransportAddress remoteAddress, String timestampGmt, String timestampLocal) {}

    @Override
    public void onConnectionClosed(ConnectionInfo connectionInfo, TransportAddress localhost, TransportAddress remoteAddress, String timestampGmt, String timestampLocal) {}

    @Override
    public void onDisconnecting(SessionInfo connectionInfo, TransportAddress localhost, TransportAddress localAddress, String timestampGmt, String timestampLocal, String account) {}

    @Override
    public void onDisconnected(SessionInfo connectionInfo, TransportAddress localhost, TransportAddress localAddress, String timestampGmt, String timestampLocal, String account) {}

    @Override
    public void onTransferStarted(ConnectionInfo connectionInfo, TransportAddress localhost, TransportAddress remoteAddress, String timestampGmt, String timestampLocal) {}

    @Override
    public void onTransferFinished(ConnectionInfo connectionInfo, TransportAddress localhost, TransportAddress remoteAddress, String timestampGmt, String timestampLocal) {}

    @Override
    public void onMessageStatus(SessionInfo connectionInfo, MessageDirection direction, MessageStatus status) {}
}
