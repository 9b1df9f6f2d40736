package com.elrorio.inet.mft;

import com.elrorio.inet.ConnectionRecord;
import com.elrorio.inet.MessageRecord;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

/**
 * Listeners of the various file transmission events.
 */
public interface TransferListener {

    /**
     * A {@link TransferListener} which does nothing.
     */
    public static final TransferListener NONE = new NoOpTransferListener();

    public void onMessageSent(
        MessageRecord message, TransportAddress sender,
        TransportAddress recipient, String type,
        String subtype, String flow
    );

    public void onMessageReceived(
        MessageRecord message, TransportAddress sender,
        TransportAddress recipient, String type,
        String subtype, String flow
    );

    public void onConnect(
        ConnectionRecord op, TransportAddress client,
        TransportAddress server, String agent,
        String retention
    );

    public void onDisconnect(
        ConnectionRecord op, TransportAddress client,
        TransportAddress server, String agent,
        String retention
    );

    public void onMessageSendFailed(
        MessageRecord message, TransportAddress sender,
        TransportAddress recipient, String type,
        String subtype, String flow
    );

    public void onMessageReceiveFailed(
        MessageRecord message, TransportAddress sender,
        TransportAddress recipient, String type,
        String subtype, String flow
    );

    public void onConnectFailed(
        ConnectionRecord op, TransportAddress client,
        TransportAddress server, String agent,
        String retention
    );

    public void onDisconnectFailed(
        ConnectionRecord op, TransportAddress client,
        TransportAddress server, String agent,
        String retention
    );

    public void onMessageStatusChanged(
        MessageRecord message, MessageDirection direction, MessageStatus status
    );
}
