package com.elrorio.inet.mftserver.operation.authentication.user;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class CustomUserConfirmationServiceConfiguration extends UserConfirmationServiceConfiguration {

    private String serviceClassName;

    private static final String prefix = "".intern();

    public CustomUserConfirmationServiceConfiguration(String serviceClassName) {
        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
    }

    public CustomUserConfirmationServiceConfiguration(CustomUserConfirmationServiceConfiguration configuration) {
        this(configuration.serviceClassName);
    }

    public CustomUserConfirmationServiceConfiguration() {
    }

    public String getServiceClassName() {
        return serviceClassName;
    }

    public void setServiceClassName(String serviceClassName) {
        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
    }

    @Override
    public Configuration copy() {
        return new CustomUserConfirmationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(prefix).append(serviceClassName).append('\'').append('}').toString();
    }
}
