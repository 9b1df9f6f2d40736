package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.filetransfer.AftpServiceConfiguration;
import com.elrorio.inet.filetransfer.AftpServiceDescriptorSet;
import com.elrorio.util.Parameters;

import java.util.List;

public class ServiceDescriptor2 {
    private final List<AftpOperation> services;
    private AftpServiceDescriptorSet descriptorSet;
    private AftpServiceConfiguration configuration;

    public ServiceDescriptor2(final List<AftpOperation> services, final AftpServiceDescriptorSet descriptorSet, final AftpServiceConfiguration configuration) {
        super();
        Parameters.assertNotNull(services);
        this.services = services;
        Parameters.assertNotNull(descriptorSet);
        this.descriptorSet = descriptorSet;
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }
}
