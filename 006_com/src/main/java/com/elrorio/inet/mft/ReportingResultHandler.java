package com.elrorio.inet.mft;

import com.elrorio.inet.DeliveryReportMessage;
import com.elrorio.inet.DeliveryReportMessageHandler;
import com.elrorio.inet.Message;
import com.elrorio.inet.ResultMessage;
import com.elrorio.inet.ServiceControlMessage;
import com.elrorio.inet.ServiceDataMessage;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.util.net.connection.MessageConnection;

class ReportingResultHandler extends SessionResultHandler implements DeliveryReportMessageHandler {
    private final String path;
    private final Message target;
    final ServerSession session;

    private ReportingResultHandler(ServerSession session, String path, Message target) {
        super(session, null);
        this.session = session;
        this.path = path;
        this.target = target;
    }

    @Override
    public void handleResult(ResultMessage result, MessageConnection<Message> connection) {
        this.session.messageStore.put(this.path, this.target);
        this.session.close(connection);
    }

    @Override
    public void handleReport(DeliveryReportMessage report, MessageConnection<Message> connection) {
        boolean disabled = FileSystemResultStore.isDisabled();
        OperationContext ctx = ServerSession.access$10500(this.session, connection);
        if (this.target instanceof ServiceDataMessage) {
            ServiceDataMessage accessDeniedTarget = (ServiceDataMessage)this.target;
            if (this.session.nodeId.equals(accessDeniedTarget.origin)) {
                this.session.messageListener.onDeliveredBlocked(ServerSession.access$14600(this.session, accessDeniedTarget), connection.localAddress(), connection.remoteAddress(), ctx.user.getLogin(), ctx.info);
                if (disabled)
                    this.session.messageListener.onFailedBlocked(ServerSession.access$14600(this.session, accessDeniedTarget), connection.localAddress(), connection.remoteAddress(), ctx.user.getLogin(), ctx.info);
            } else {
                this.session.messageListener.onFailedBlocked(ServerSession.access$14600(this.session, accessDeniedTarget), connection.localAddress(), connection.remoteAddress(), ctx.user.getLogin(), ctx.info);
            }
            if (!disabled) {
                ServerSession.access$11200(this.session, connection);
                return;
            }
        }

        if (this.target instanceof ServiceControlMessage) {
            ServiceControlMessage invalidSslTarget = (ServiceControlMessage)this.target;
            if (this.session.nodeId.equals(invalidSslTarget.origin)) {
                this.session.messageListener.onDeliveredBlocked(ServerSession.access$14700(this.session, invalidSslTarget), connection.localAddress(), connection.remoteAddress(), ctx.user.getLogin(), ctx.info);
                if (disabled)
                    this.session.messageListener.onFailedBlocked(ServerSession.access$14700(this.session, invalidSslTarget), connection.localAddress(), connection.remoteAddress(), ctx.user.getLogin(), ctx.info);
            } else {
                this.session.messageListener.onFailedBlocked(ServerSession.access$14700(this.session, invalidSslTarget), connection.localAddress(), connection.remoteAddress(), ctx.user.getLogin(), ctx.info);
            }
        }

        ServerSession.access$11200(this.session, connection);
    }

    ReportingResultHandler(ServerSession session, String path, Message target, SessionAccessTag tag) {
        this(session, path, target);
    }
}
