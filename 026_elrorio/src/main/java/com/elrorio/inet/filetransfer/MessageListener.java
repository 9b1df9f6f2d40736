package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ConnectionInfo;
import com.elrorio.inet.SessionInfo;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

public interface MessageListener {

    static MessageListener NONE = new NoOpMessageListener();

    void onConnecting(SessionInfo connectionInfo, TransportAddress localhost, TransportAddress localAddress, String timestampGmt, String timestampLocal, String account);

    void onConnected(SessionInfo connectionInfo, TransportAddress localhost, TransportAddress localAddress, String timestampGmt, String timestampLocal, String account);

    void onConnectionOpened(ConnectionInfo connectionInfo, TransportAddress localhost, TransportAddress remoteAddress, String timestampGmt, String timestampLocal);

    void onConnectionClosed(ConnectionInfo connectionInfo, TransportAddress localhost, TransportAddress remoteAddress, String timestampGmt, String timestampLocal);

    void onDisconnecting(SessionInfo connectionInfo, TransportAddress localhost, TransportAddress localAddress, String timestampGmt, String timestampLocal, String account);

    void onDisconnected(SessionInfo connectionInfo, TransportAddress localhost, TransportAddress localAddress, String timestampGmt, String timestampLocal, String account);

    void onTransferStarted(ConnectionInfo connectionInfo, TransportAddress localhost, TransportAddress remoteAddress, String timestampGmt, String timestampLocal);

    void onTransferFinished(ConnectionInfo connectionInfo, TransportAddress localhost, TransportAddress remoteAddress, String timestampGmt, String timestampLocal);

    void onMessageStatus(SessionInfo connectionInfo, MessageDirection direction, MessageStatus status);
}
