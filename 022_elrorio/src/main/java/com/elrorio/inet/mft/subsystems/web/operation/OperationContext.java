package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

public class OperationContext {
    public final User user;
    public final OperationConfiguration operationConfiguration;
    public final OperationService operationService;
    public final OperationContext2 operationContext;
    public final TransportAddress localAddress;
    public final TransportAddress remoteAddress;
    public final EventBus eventContext;

    public OperationContext(User user, OperationConfiguration operationConfiguration, OperationService operationService
            , OperationContext2 operationContext, TransportAddress localAddress
            , TransportAddress remoteAddress) {
        this.user = user;
        Parameters.assertNotNull(operationConfiguration);
        this.operationConfiguration = operationConfiguration;
        eventContext = this.operationConfiguration.eventContext;
        this.operationService = operationService;
        this.operationContext = operationContext;
        Parameters.assertNotNull(localAddress);
        this.localAddress = localAddress;
        Parameters.assertNotNull(remoteAddress);
        this.remoteAddress = remoteAddress;
    }
}
