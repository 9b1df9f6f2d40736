package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;

public interface AftpServiceOperation
extends BaseServiceOperations<MftServer> {
    public void applyDescriptor(AftpServiceDescriptor descriptor);

    public void applyConfiguration(AftpServiceConfiguration configuration);
}
