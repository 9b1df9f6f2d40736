package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.OftpServiceConfiguration;
import com.elrorio.inet.mft.OftpServiceDescriptorSet;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

public interface OftpConfigurationStore extends Repository {

    /**
     * Returns the configuration data for the given operator.
     * 
     * @param name the operator name
     * 
     * @return the configuration data for the given operator
     */
    OftpServiceConfiguration getConfiguration(String name) throws WrappedException;


    /**
     * Adds or updates the configuration data for the given operator.
     * 
     * @param name the operator name
     * @param config the OFTP configuration data
     * 
     * @return the old OftpServiceConfiguration configuration
     * 
     */
    OftpServiceConfiguration putConfiguration(String name, OftpServiceConfiguration config) throws WrappedException;

    /**
     * Deletes the configuration data for the given operator.
     * 
     * @param name the operator name
     * 
     */
    void deleteConfiguration(String name) throws WrappedException;

    /**
     * Returns the service descriptor set for the given operator.
     * 
     * @param name the operator name
     * 
     * @return the service descriptor set
     * 
     */
    OftpServiceDescriptorSet getServiceDescriptors(String name) throws WrappedException;

    /**
     * Adds or updates the service descriptor set for the given operator.
     * 
     * @param name the operator name
     * @param serviceDescSet the OFTP service descriptor set
     * 
     * @return the old OFTP service descriptor set
     * 
     */
    OftpServiceDescriptorSet putServiceDescriptors(String name, OftpServiceDescriptorSet serviceDescSet) throws WrappedException;

    /**
     * Deletes the service descriptor set for the given operator.
     * 
     * @param name the operator name
     */
    void deleteServiceDescriptors(String name) throws WrappedException;
}
