package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.MessageAuditor;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mftserver.operation.AdminServer;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

public class OperationContext {

    public final User user;
    public final EventContext eventContext;
    public final AdminServer server;
    public final MessageAuditor operationService;
    public final OperationContext2 operationContext;
    public final UploadSessionRepository uploadSessionRepository;
    public final TransportAddress localAddress;
    public final TransportAddress remoteAddress;

    public OperationContext(User user
            , AdminServer adminServer
            , MessageAuditor operationService
            , OperationContext2 operationContext
            , UploadSessionRepository uploadSessionRepository
            , TransportAddress localAddress
            , TransportAddress remoteAddress) {

        this.user = user;

        Parameters.assertNotNull(adminServer);
        this.server = adminServer;
        this.eventContext = server.getEventContext();

        this.operationService = operationService;
        this.operationContext = operationContext;
        this.uploadSessionRepository = uploadSessionRepository;

        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;

        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;

    }

}
