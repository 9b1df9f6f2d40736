package com.elrorio.inet.mft;

import com.elrorio.inet.Command2;
import com.elrorio.inet.DataServiceInfo;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

final class SilentTransferListener implements MessageListener {
    @Override
    public void onSent(Command2 message, TransportAddress from, TransportAddress to, String servicePassword, String accessKey, String proxyPassword) {
    }

    @Override
    public void onReceived(Command2 message, TransportAddress from, TransportAddress to, String path, String folder, String accessKey) {
    }

    @Override
    public void onSentBlocked(DataServiceInfo message, TransportAddress from, TransportAddress to, String sourcePath, String destinationPath) {
    }

    @Override
    public void onReceivedBlocked(DataServiceInfo message, TransportAddress from, TransportAddress to, String sourcePath, String destinationPath) {
    }

    @Override
    public void onDelivered(Command2 message, TransportAddress from, TransportAddress to, String path, String folder, String accessKey) {
    }

    @Override
    public void onFailed(Command2 message, TransportAddress from, TransportAddress to, String code, String reason, String accessKey) {
    }

    @Override
    public void onDeliveredBlocked(DataServiceInfo message, TransportAddress from, TransportAddress to, String sourcePath, String destinationPath) {
    }

    @Override
    public void onFailedBlocked(DataServiceInfo message, TransportAddress from, TransportAddress to, String code, String reason) {
    }

    @Override
    public void onStatusChanged(Command2 message, MessageDirection direction, MessageStatus status) {
    }
}
