package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

public class OperationContext {
    public final User user;
    public final EventContext eventContext;
    public final MftServer server;
    public final VfsOperations operationService;
    public final TransferSession operationContext;
    public final UploadSessionRepository uploadSessionRepository;
    public final TransportAddress localAddress;
    public final TransportAddress remoteAddress;

    public OperationContext(User user, MftServer server, VfsOperations operationService,
                            TransferSession operationContext, UploadSessionRepository uploadSessionRepository,
                            TransportAddress localAddress, TransportAddress remoteAddress) {
        this.user = user;
        Parameters.assertNotNull(server);
        this.server = server;
        this.eventContext = server.eventContext();
        this.operationService = operationService;
        this.operationContext = operationContext;
        this.uploadSessionRepository = uploadSessionRepository;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }
}
