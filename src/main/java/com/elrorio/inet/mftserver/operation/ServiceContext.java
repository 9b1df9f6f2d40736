package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptorSet;
import com.elrorio.util.Parameters;

import java.util.List;

public class ServiceContext {
    private final List<ServiceOperation> handlers;
    private AftpServiceDescriptorSet descriptorSet;
    private AftpServiceConfiguration configuration;

    public ServiceContext(final List<ServiceOperation> handlers,
                          final AftpServiceDescriptorSet descriptorSet,
                          final AftpServiceConfiguration configuration) {
        Parameters.assertNotNull(handlers);
        this.handlers = handlers;
        Parameters.assertNotNull(descriptorSet);
        this.descriptorSet = descriptorSet;
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }
}
