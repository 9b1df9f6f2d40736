package com.elrorio.inet.mft;

import com.elrorio.inet.ConnectionRecord;
import com.elrorio.inet.MessageRecord;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

@SuppressWarnings({"ProhibitedExceptionDeclared"})
final class NoOpTransferListener implements TransferListener {

    @Override
    public void onMessageSent(
        final MessageRecord message,
        final TransportAddress sender, final TransportAddress recipient,
        final String type, final String subtype, final String flow
    ) {
    }

    @Override
    public void onMessageReceived(
        final MessageRecord message,
        final TransportAddress sender, final TransportAddress recipient,
        final String type, final String subtype, final String flow
    ) {
    }

    @Override
    public void onConnect(
        final ConnectionRecord op,
        final TransportAddress client,
        final TransportAddress server,
        final String type, final String flow
    ) {
    }

    @Override
    public void onDisconnect(
        final ConnectionRecord op,
        final TransportAddress client,
        final TransportAddress server,
        final String type, final String flow
    ) {
    }

    @Override
    public void onMessageSendFailed(
        final MessageRecord message,
        final TransportAddress sender, final TransportAddress recipient,
        final String type, final String subtype, final String flow
    ) {
    }

    @Override
    public void onMessageReceiveFailed(
        final MessageRecord message,
        final TransportAddress sender, final TransportAddress recipient,
        final String type, final String subtype, final String flow
    ) {
    }

    @Override
    public void onConnectFailed(
        final ConnectionRecord op,
        final TransportAddress client,
        final TransportAddress server,
        final String type, final String flow
    ) {
    }

    @Override
    public void onDisconnectFailed(
        final ConnectionRecord op,
        final TransportAddress client,
        final TransportAddress server,
        final String type, final String flow
    ) {
    }

    @Override
    public void onMessageStatusChanged(
        final MessageRecord message,
        final MessageDirection direction,
        final MessageStatus status
    ) {
    }
}
