package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptorSet;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface AftpConfigurationService extends Provider2 {
    AftpServiceConfiguration getConfiguration(String sessionId) throws UtilException;

    AftpServiceConfiguration saveConfiguration(String sessionId, AftpServiceConfiguration descriptor) throws UtilException;

    void deleteConfiguration(String sessionId) throws UtilException;

    AftpServiceDescriptorSet getServiceDescriptors(String sessionId) throws UtilException;

    AftpServiceDescriptorSet saveServiceDescriptors(String sessionId, AftpServiceDescriptorSet services) throws UtilException;

    void deleteServiceDescriptors(String sessionId) throws UtilException;
}
