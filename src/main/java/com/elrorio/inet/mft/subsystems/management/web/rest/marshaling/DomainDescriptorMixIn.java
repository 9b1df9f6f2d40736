package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.util.Map;

public interface DomainDescriptorMixIn {

    @JsonIgnore
    ServiceDescriptor[] getServiceDescriptors();

    @JsonProperty("services")
    void setServiceDescriptors(ServiceDescriptor[] serviceDescriptors);

    @JsonIgnore
    Map getOptions();

    @JsonIgnore
    Configuration[] getConfigurations();

    @JsonIgnore
    boolean isAutoStartRequired();
}
