package com.elrorio.inet.mft;

import com.elrorio.inet.Acknowledgement;
import com.elrorio.inet.AcknowledgementHandler;
import com.elrorio.inet.KeyRecordMessage;
import com.elrorio.inet.ExtendedMessage;
import com.elrorio.inet.Message2;
import com.elrorio.inet.StatusMessage;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.util.net.connection.MessageConnection;

class RecordingListener extends SessionListener implements AcknowledgementHandler {

    final FileTransferSession session;
    private final String key;
    private final Message2 payload;

    RecordingListener(FileTransferSession session, String key, Message2 payload) {
        super(session);
        this.session = session;
        this.key = key;
        this.payload = payload;
    }

    @Override
    public void handleStatus(StatusMessage status, MessageConnection<Message2> messageConnection) {
        session.messageSender.sendMessage(key, payload);
        session.close(messageConnection);
    }

    @Override
    public void handleOperation(Acknowledgement acknowledgement, MessageConnection<Message2> messageConnection) {
        String tmpDir = FileMessageStore.getWorkingDirectory();
        ClientSession2 state = session.stateOf(messageConnection);
        if (payload instanceof KeyRecordMessage) {
            KeyRecordMessage record = (KeyRecordMessage) payload;
            if (session.nodeId.equals(record.nodeId)) {
                session.transferListener.onSent(session.certifiableRecordInfo(record), messageConnection.localAddress(), messageConnection.remoteAddress(), state.account.getLogin(), state.subject);
                if (tmpDir == null) {
                    session.transferListener.onReceived(session.certifiableRecordInfo(record), messageConnection.localAddress(), messageConnection.remoteAddress(), state.account.getLogin(), state.subject);
                }
            } else {
                session.transferListener.onReceived(session.certifiableRecordInfo(record), messageConnection.localAddress(), messageConnection.remoteAddress(), state.account.getLogin(), state.subject);
            }
            if (tmpDir != null) {
                session.processNext(messageConnection);
                return;
            }
        }
        if (payload instanceof ExtendedMessage) {
            ExtendedMessage event = (ExtendedMessage) payload;
            if (session.nodeId.equals(event.nodeId)) {
                session.transferListener.onSent(session.fileUploadInfo(event), messageConnection.localAddress(), messageConnection.remoteAddress(), state.account.getLogin(), state.subject);
                if (tmpDir == null) {
                    session.transferListener.onReceived(session.fileUploadInfo(event), messageConnection.localAddress(), messageConnection.remoteAddress(), state.account.getLogin(), state.subject);
                }
            } else {
                session.transferListener.onReceived(session.fileUploadInfo(event), messageConnection.localAddress(), messageConnection.remoteAddress(), state.account.getLogin(), state.subject);
            }
        }
        session.processNext(messageConnection);
    }

}
