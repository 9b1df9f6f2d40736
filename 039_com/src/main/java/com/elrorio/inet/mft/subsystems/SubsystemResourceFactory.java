package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.resources.ResourceProvider;

public class SubsystemResourceFactory implements ResourceFactory {

    private final EventContext eventContext;
    private final AS2MessageService config;
    private final OftpTransferService sourceLoader;

    public SubsystemResourceFactory(EventContext eventContext, AS2MessageService config, OftpTransferService sourceLoader) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(config);
        this.config = config;
        Parameters.assertNotNull(sourceLoader);
        this.sourceLoader = sourceLoader;
    }

    @Override
    public ResourceProvider createResource(String protocolId) {
        return new RemoteResourceFactory(eventContext, protocolId, config, sourceLoader);
    }
}
