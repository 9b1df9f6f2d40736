package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptorSet;
import com.elrorio.util.Parameters;

import java.util.List;

public class AftpServiceGroup {
    private final List<AftpServiceOperation> operations;
    private AftpServiceDescriptorSet descriptorSet;
    private AftpServiceConfiguration configuration;

    public AftpServiceGroup(List<AftpServiceOperation> operations, AftpServiceDescriptorSet descriptorSet, AftpServiceConfiguration configuration) {
        Parameters.assertNotNull(operations);
        this.operations = operations;
        Parameters.assertNotNull(descriptorSet);
        this.descriptorSet = descriptorSet;
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }
}
