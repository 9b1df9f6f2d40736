package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;

/**
 * Interface provides SFTP services operations
 */
public interface SftpServiceOperations extends BaseServiceOperations<MftServer> {
    void setSftpServiceDescriptor(SftpServiceDescriptor descriptor);

    void setSftpConfiguration(SftpConfiguration sftpConfiguration);
}
