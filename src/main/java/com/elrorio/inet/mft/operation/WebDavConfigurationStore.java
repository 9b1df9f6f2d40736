package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.WebDavServiceDescriptorSet;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

public interface WebDavConfigurationStore extends Repository {

    /**
     * Returns the configuration data for the given operator.
     *
     * @param name the operator name
     *
     * @return the configuration data for the given operator
     */
    WebDavConfiguration getConfiguration(String name) throws WrappedException;


    /**
     * Adds or updates the configuration data for the given operator.
     *
     * @param name the operator name
     * @param config the WebDAV configuration data
     *
     * @return the old WebDavConfiguration configuration
     *
     */
    WebDavConfiguration putConfiguration(String name, WebDavConfiguration config) throws WrappedException;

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
    WebDavServiceDescriptorSet getServiceDescriptors(String name) throws WrappedException;

    /**
     * Adds or updates the service descriptor set for the given operator.
     *
     * @param name the operator name
     * @param serviceDescSet the WebDAV service descriptor set
     *
     * @return the old WebDAV service descriptor set
     *
     */
    WebDavServiceDescriptorSet putServiceDescriptors(String name, WebDavServiceDescriptorSet serviceDescSet) throws WrappedException;

    /**
     * Deletes the service descriptor set for the given operator.
     *
     * @param name the operator name
     */
    void deleteServiceDescriptors(String name) throws WrappedException;
}
