package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;

public interface ServiceFactory {
  AftpServiceOperation createAftpService(AftpServiceDescriptor descriptor, AftpServiceConfiguration configuration) throws Exception;

  FtpServiceOperations createFtpService(FtpServiceDescriptor descriptor, FtpConfiguration configuration) throws Exception;

  SftpServiceOperations createSftpService(SftpServiceDescriptor descriptor, SftpConfiguration configuration) throws Exception;
}
