package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.FtpServiceDescriptorSet;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.util.ConfigException;
import com.elrorio.util.Service;

public interface FtpDescriptorRepository extends Service {

    FtpConfiguration getFtpConfiguration(String id) throws ConfigException;

    FtpConfiguration updateFtpConfiguration(String id, FtpConfiguration configuration) throws ConfigException;

    void deleteFtpConfiguration(String id) throws ConfigException;

    FtpServiceDescriptorSet getFtpServiceDescriptorSet(String id) throws ConfigException;

    FtpServiceDescriptorSet updateFtpServiceDescriptorSet(String id, FtpServiceDescriptorSet configuration) throws ConfigException;

    void deleteFtpServiceDescriptorSet(String id) throws ConfigException;
}
