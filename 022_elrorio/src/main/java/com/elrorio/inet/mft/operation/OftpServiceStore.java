package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.filetransfer.OftpServiceDescriptorSet;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Repository;

public interface OftpServiceStore extends Repository {


	/**
	 * Saves a <tt>OftpServiceConfiguration</tt> object
	 *
	 * @param serviceConfigurationId the service configuration id
	 * @param serviceConfiguration   a <tt>OftpServiceConfiguration</tt> object
	 * @return a <tt>OftpServiceConfiguration</tt> object
	 * @throws FlowGuard if a unrecoverable error occurs
	 */
	OftpServiceConfiguration saveServiceConfiguration(String serviceConfigurationId, OftpServiceConfiguration serviceConfiguration) throws FlowGuard;

	/**
	 * Retrieves <tt>OftpServiceConfiguration</tt> by id
	 *
	 * @param serviceConfigurationId the service configuration id
	 * @return a <tt>OftpServiceConfiguration</tt>
	 * @throws FlowGuard if a unrecoverable error occurs
	 */
	OftpServiceConfiguration getServiceConfiguration(String serviceConfigurationId) throws FlowGuard;


	/**
	 * Removes <tt>OftpServiceConfiguration</tt>.
	 *
	 * @param serviceConfigurationId the service configuration id
	 * @throws FlowGuard - if a unrecoverable error occurs
	 */
	void removeServiceConfiguration(String serviceConfigurationId) throws FlowGuard;

	/**
	 * Saves <tt>OftpServiceDescriptorSet</tt>.
	 *
	 * @param serviceDescriptorSetId the service descriptor set id
	 * @param serviceDescriptorSet   a <tt>OftpServiceDescriptorSet</tt> object
	 * @return a <tt>OftpServiceDescriptorSet</tt> object
	 * @throws FlowGuard if a unrecoverable error occurs
	 */
	OftpServiceDescriptorSet saveServiceDescriptorSet(String serviceDescriptorSetId, OftpServiceDescriptorSet serviceDescriptorSet) throws FlowGuard;

	/**
	 * Retrieves <tt>OftpServiceDescriptorSet</tt> by id.
	 *
	 * @param serviceDescriptorSetId the service descriptor set id
	 * @return a <tt>OftpServiceDescriptorSet</tt> object
	 * @throws FlowGuard if a unrecoverable error occurs
	 */
	OftpServiceDescriptorSet getServiceDescriptorSet(String serviceDescriptorSetId) throws FlowGuard;

	/**
	 * Removes <tt>OftpServiceDescriptorSet</tt>.
	 *
	 * @param serviceDescriptorSetId the service descriptor set id
	 * @throws FlowGuard if a unrecoverable error occurs
	 */
	void removeServiceDescriptorSet(String serviceDescriptorSetId) throws FlowGuard;
}
