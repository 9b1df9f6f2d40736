package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.elrorio.inet.mft.management.descriptors.Configuration;

public interface ServerParametersMixIn {

    @JsonIgnore
    String getInstallDir();

    @JsonIgnore
    Class[] getAllowedDescriptors();

    @JsonIgnore
    Class[] getAllowedServices();

    @JsonIgnore
    Configuration[] getDefaultConfigurations();

}
