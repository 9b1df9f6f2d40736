package com.elrorio.inet.mft;

import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.RouteReply;
import com.elrorio.inet.RouteRequest;
import com.elrorio.inet.RouteUpdate;
import com.elrorio.inet.RouteUpdateHandler;
import com.elrorio.inet.StatusReply;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

class EndpointUpdateHandler extends SessionListener implements RouteUpdateHandler {

    final MftSession session;
    private final String resourceName;
    private final ProtocolMessage resource;

    EndpointUpdateHandler(MftSession session, String resourceName, ProtocolMessage resource) {
        super(session);
        this.session = session;
        this.resourceName = resourceName;
        this.resource = resource;
    }

    @Override
    public void updateRoute(RouteUpdate message, MessageConnection<ProtocolMessage> connection) {
        Parameters[] parameters = DirectoryMessageStore.getParameters();
        FileOperation operation = MftSession.findOperation(session, connection);
        if (resource instanceof RouteRequest) {
            RouteRequest packet = (RouteRequest) resource;
            if (session.sessionId.equals(packet.sessionId)) {
                session.routes.addRoute(MftSession.resolveRoute(session, packet), connection.localAddress(), connection.remoteAddress(), operation.user.getLogin(), operation.connectionInfo);
                if (parameters != null) {
                    session.routes.removeRoute(MftSession.resolveRoute(session, packet), connection.localAddress(), connection.remoteAddress(), operation.user.getLogin(), operation.connectionInfo);
                }
            } else {
                session.routes.removeRoute(MftSession.resolveRoute(session, packet), connection.localAddress(), connection.remoteAddress(), operation.user.getLogin(), operation.connectionInfo);
            }
            if (parameters == null) {
                MftSession.finishSession(session, connection);
                return;
            }
        }
        if (resource instanceof RouteReply) {
            RouteReply packet = (RouteReply) resource;
            if (session.sessionId.equals(packet.sessionId)) {
                session.routes.addRoute(MftSession.resolveRoute(session, packet), connection.localAddress(), connection.remoteAddress(), operation.user.getLogin(), operation.connectionInfo);
                if (parameters != null) {
                    session.routes.removeRoute(MftSession.resolveRoute(session, packet), connection.localAddress(), connection.remoteAddress(), operation.user.getLogin(), operation.connectionInfo);
                }
            } else {
                session.routes.removeRoute(MftSession.resolveRoute(session, packet), connection.localAddress(), connection.remoteAddress(), operation.user.getLogin(), operation.connectionInfo);
            }
        }
        MftSession.finishSession(session, connection);
    }

    @Override
    public void onTerminated(StatusReply statusReply, MessageConnection<ProtocolMessage> connection) {
        session.failureLog.record(resourceName, resource);
        session.close(connection);
    }

}
