package com.elrorio.inet.mft;

import com.elrorio.inet.ConnectionSettings;
import com.elrorio.inet.Destination;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

public interface MessageEventListener {

    MessageEventListener NO_OP = new NoOpMessageEventListener();

    void onMessageStarted(Destination destination, TransportAddress target, TransportAddress local, String name, String id, String reference);
    void onMessageCompleted(Destination destination, TransportAddress target, TransportAddress local, String name, String id, String reference);

    void onTransferStarted(ConnectionSettings connectionSettings, TransportAddress target, TransportAddress local, String name, String id);
    void onTransferCompleted(ConnectionSettings connectionSettings, TransportAddress target, TransportAddress local, String name, String id);

    void onMessageFailed(Destination destination, TransportAddress remoteAddress, TransportAddress localAddress, String remoteUsername, String localUsername, String messageId);
    void onMessageCancelled(Destination destination, TransportAddress remoteAddress,  TransportAddress localAddress, String remoteUsername, String localUsername, String messageId);

    void onTransferFailed(ConnectionSettings connectionSettings, TransportAddress remoteAddress,  TransportAddress localAddress, String remoteUsername, String localUsername);
    void onTransferCancelled(ConnectionSettings connectionSettings, TransportAddress remoteAddress,  TransportAddress localAddress, String remoteUsername, String localUsername);

    void onMessageStatusChanged(Destination destination, MessageDirection direction, MessageStatus status);
}
