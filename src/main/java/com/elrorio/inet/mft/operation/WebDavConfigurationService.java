package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.WebDavServiceDescriptorSet;
import com.elrorio.inet.mft.management.descriptors.WebDavConfiguration;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface WebDavConfigurationService extends Provider2 {
    WebDavConfiguration getConfiguration(String sessionId) throws UtilException;

    WebDavConfiguration saveConfiguration(String sessionId, WebDavConfiguration descriptor) throws UtilException;

    void deleteConfiguration(String sessionId) throws UtilException;

    WebDavServiceDescriptorSet getServiceDescriptors(String sessionId) throws UtilException;

    WebDavServiceDescriptorSet saveServiceDescriptors(String sessionId, WebDavServiceDescriptorSet services) throws UtilException;

    void deleteServiceDescriptors(String sessionId) throws UtilException;
}
