package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;

/**
 * Interface provides FTP services operations
 */
public interface FtpServiceOperations extends BaseServiceOperations<MftServer> {
    void setFtpServiceDescriptor(FtpServiceDescriptor descriptor);

    void setFtpConfiguration(FtpConfiguration ftpConfiguration);
}
