package com.elrorio.inet.mft;

import com.elrorio.inet.Command2;
import com.elrorio.inet.DataServiceInfo;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.util.net.TransportAddress;

public interface MessageListener {

    MessageListener NO_OP = new SilentTransferListener();

    void onSent(
            Command2 command2,
            TransportAddress transportAddress,
            TransportAddress messageInfo,
            String renamedFile,
            String destinationPath,
            String sourcePath
    );

    void onReceived(
            Command2 command2,
            TransportAddress transportAddress,
            TransportAddress messageInfo,
            String renamedFile,
            String sourcePath,
            String destinationPath
    );

    void onSentBlocked(
            DataServiceInfo dataServiceInfo,
            TransportAddress transportAddress,
            TransportAddress messageInfo,
            String sourcePath,
            String reason
    );

    void onReceivedBlocked(
            DataServiceInfo dataServiceInfo,
            TransportAddress transportAddress,
            TransportAddress messageInfo,
            String sourcePath,
            String reason
    );

    void onDelivered (
            Command2 command2,
            TransportAddress transportAddress,
            TransportAddress messageInfo,
            String localTransmissionId,
            String remoteTransmissionId,
            String receiverId
    );

    void onFailed(
            Command2 command2,
            TransportAddress transportAddress,
            TransportAddress messageInfo,
            String localTransmissionId,
            String remoteTransmissionId,
            String receiverId
    );

    void onDeliveredBlocked(
            DataServiceInfo dataServiceInfo,
            TransportAddress transportAddress,
            TransportAddress messageInfo,
            String localTransmissionId,
            String receiverId
    );

    void onFailedBlocked(
            DataServiceInfo dataServiceInfo,
            TransportAddress transportAddress,
            TransportAddress messageInfo,
            String localTransmissionId,
            String receiverId
    );


    void onStatusChanged(
            Command2 command2,
            MessageDirection direction,
            MessageStatus status);
}
