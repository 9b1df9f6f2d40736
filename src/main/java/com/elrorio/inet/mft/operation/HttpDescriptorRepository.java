package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.HttpServiceDescriptorSet;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.util.ConfigException;
import com.elrorio.util.Service;

public interface HttpDescriptorRepository extends Service {

    HttpConfiguration getHttpConfiguration(String id) throws ConfigException;

    HttpConfiguration updateHttpConfiguration(String id, HttpConfiguration configuration) throws ConfigException;

    void deleteHttpConfiguration(String id) throws ConfigException;

    HttpServiceDescriptorSet getHttpServiceDescriptorSet(String id) throws ConfigException;

    HttpServiceDescriptorSet updateHttpServiceDescriptorSet(String id, HttpServiceDescriptorSet configuration) throws ConfigException;

    void deleteHttpServiceDescriptorSet(String id) throws ConfigException;
}
