package com.elrorio.inet.filetransfer;

import com.elrorio.inet.FileDeletionReplication;
import com.elrorio.inet.FileTransferReplication;
import com.elrorio.inet.Message;
import com.elrorio.inet.ReplicationAck;
import com.elrorio.inet.ReplicationAckListener;
import com.elrorio.inet.TerminationMessage;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

class ResultRecordListener extends SessionCloseListener implements ReplicationAckListener {

    private final String name;
    private final Message entry;

    ResultRecordListener(ProtocolSession session, String name, Message entry) {
        super(session);
        this.name = name;
        this.entry = entry;
    }

    @Override
    public void onSessionResult(TerminationMessage event, MessageConnection<Message> connection) {
        session.pendingReplies.complete(name, entry);
        session.close(connection);
    }

    @Override
    public void recordAudit(ReplicationAck audit, MessageConnection<Message> connection) {
        Parameters[] parameters = FileRepository.getParameters();
        OperationContext2 context = session.getContext(connection);
        if (entry instanceof FileTransferReplication) {
            FileTransferReplication auditRecord = (FileTransferReplication) entry;
            if (session.nodeId.equals(auditRecord.nodeId)) {
                session.auditLog.recordLocal(session.getReplicatedRemoteFileTransferRecord(auditRecord), connection.localAddress(),
                        connection.remoteAddress(), context.user.getLogin(), context.sessionId);
                if (parameters == null) {
                    session.auditLog.recordRemote(session.getReplicatedRemoteFileTransferRecord(auditRecord), connection.localAddress(),
                            connection.remoteAddress(), context.user.getLogin(), context.sessionId);
                }
            } else {
                session.auditLog.recordRemote(session.getReplicatedRemoteFileTransferRecord(auditRecord), connection.localAddress(),
                        connection.remoteAddress(), context.user.getLogin(), context.sessionId);
            }
            if (parameters != null) {
                session.onCompletion(connection);
                return;
            }
        }
        if (entry instanceof FileDeletionReplication) {
            FileDeletionReplication auditRecord = (FileDeletionReplication) entry;
            if (session.nodeId.equals(auditRecord.nodeId)) {
                session.auditLog.recordLocal(session.getReplicatedRemoteFileDeletionRecord(auditRecord), connection.localAddress(),
                        connection.remoteAddress(), context.user.getLogin(), context.sessionId);
                if (parameters == null) {
                    session.auditLog.recordRemote(session.getReplicatedRemoteFileDeletionRecord(auditRecord), connection.localAddress(),
                            connection.remoteAddress(), context.user.getLogin(), context.sessionId);
                }
            } else {
                session.auditLog.recordRemote(session.getReplicatedRemoteFileDeletionRecord(auditRecord), connection.localAddress(),
                        connection.remoteAddress(), context.user.getLogin(), context.sessionId);
            }
        }
        session.onCompletion(connection);
    }
}
