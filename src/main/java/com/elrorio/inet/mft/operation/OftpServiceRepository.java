package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.OftpServiceDescriptorSet;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface OftpServiceRepository extends Provider2 {

    OftpServiceConfiguration getServiceConfiguration(String oftpConfigKey) throws UtilException;

    OftpServiceConfiguration putServiceConfiguration(String key, OftpServiceConfiguration configuration) throws UtilException;

    void deleteServiceConfiguration(String key) throws UtilException;


    OftpServiceDescriptorSet getServiceDescriptorSet(String oftpDescriptorKey) throws UtilException;

    OftpServiceDescriptorSet putServiceDescriptorSet(String oftpDescriptorKey, OftpServiceDescriptorSet oftpServiceDescriptorSet) throws UtilException;

    void deleteServiceDescriptorSet(String oftpDescriptorKey) throws UtilException;
}
