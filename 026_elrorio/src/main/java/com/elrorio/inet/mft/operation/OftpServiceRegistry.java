package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.filetransfer.OftpServiceDescriptorSet;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;

public interface OftpServiceRegistry extends Repository {

	OftpServiceConfiguration getServiceConfiguration(String serviceName) throws ProcessingException;

	OftpServiceConfiguration replaceServiceConfiguration(String serviceName, OftpServiceConfiguration configuration) throws ProcessingException;

	void removeServiceConfiguration(String serviceName) throws ProcessingException;

	OftpServiceDescriptorSet getServiceDescriptorSet(String serviceName) throws ProcessingException;

	OftpServiceDescriptorSet replaceServiceDescriptorSet(String serviceName, OftpServiceDescriptorSet descriptorSet) throws ProcessingException;

	void removeServiceDescriptorSet(String serviceName) throws ProcessingException;
}
