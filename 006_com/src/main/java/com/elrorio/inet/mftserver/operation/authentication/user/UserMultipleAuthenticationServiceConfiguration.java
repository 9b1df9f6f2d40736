package com.elrorio.inet.mftserver.operation.authentication.user;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

@ApplicationMarker
public class UserMultipleAuthenticationServiceConfiguration extends AuthenticationServiceDescriptor
        implements Iterable<AuthenticationServiceDescriptor> {

    private AuthenticationServiceDescriptor primaryServiceConfigurations;
    private AuthenticationServiceDescriptor secondaryServiceConfigurations;
    private AuthenticationServiceDescriptor[] otherServiceConfigurations;

    public UserMultipleAuthenticationServiceConfiguration(AuthenticationServiceDescriptor primaryServiceConfigurations,
                                                          AuthenticationServiceDescriptor secondaryServiceConfigurations,
                                                          AuthenticationServiceDescriptor[] otherServiceConfigurations,
                                                          int version) {
        Parameters.assertNotNull(primaryServiceConfigurations);
        this.primaryServiceConfigurations = primaryServiceConfigurations;
        Parameters.assertNotNull(secondaryServiceConfigurations);
        this.secondaryServiceConfigurations = secondaryServiceConfigurations;
        Parameters.assertNotNull(otherServiceConfigurations);
        this.otherServiceConfigurations = otherServiceConfigurations;
        this.version = version;
    }

    @Override
    public Iterator<AuthenticationServiceDescriptor> iterator() {
        return Stream.concat(Stream.of(primaryServiceConfigurations, secondaryServiceConfigurations),
                Stream.of(otherServiceConfigurations)).iterator();
    }

    public UserMultipleAuthenticationServiceConfiguration(UserMultipleAuthenticationServiceConfiguration configuration) {
        this(configuration.primaryServiceConfigurations,
                configuration.secondaryServiceConfigurations,
                configuration.otherServiceConfigurations.clone(),
                configuration.version);
    }

    public UserMultipleAuthenticationServiceConfiguration() {
        otherServiceConfigurations = new AuthenticationServiceDescriptor[0];
    }

    public AuthenticationServiceDescriptor getPrimaryServiceConfigurations() {
        return primaryServiceConfigurations;
    }

    public void setPrimaryServiceConfigurations(AuthenticationServiceDescriptor primaryServiceConfigurations) {
        Parameters.assertNotNull(primaryServiceConfigurations);
        this.primaryServiceConfigurations = primaryServiceConfigurations;
    }

    public AuthenticationServiceDescriptor getSecondaryServiceConfigurations() {
        return secondaryServiceConfigurations;
    }

    public void setSecondaryServiceConfigurations(AuthenticationServiceDescriptor secondaryServiceConfigurations) {
        Parameters.assertNotNull(secondaryServiceConfigurations);
        this.secondaryServiceConfigurations = secondaryServiceConfigurations;
    }

    public AuthenticationServiceDescriptor[] getOtherServiceConfigurations() {
        return otherServiceConfigurations;
    }

    public void setOtherServiceConfigurations(AuthenticationServiceDescriptor[] otherServiceConfigurations) {
        Parameters.assertNotNull(otherServiceConfigurations);
        this.otherServiceConfigurations = otherServiceConfigurations;
    }

    public AuthenticationServiceDescriptor[] configurations() {
        List<AuthenticationServiceDescriptor> services = CollectionUtil.linkedListOf(
                new AuthenticationServiceDescriptor[]{primaryServiceConfigurations, secondaryServiceConfigurations});
        CollectionUtil.addAllTo(services, otherServiceConfigurations);
        return services.toArray(new AuthenticationServiceDescriptor[0]);
    }

    @Override
    public Configuration copy() {
        return new UserMultipleAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("").append(primaryServiceConfigurations)
                .append("").append(secondaryServiceConfigurations)
                .append("").append(Arrays.toString(otherServiceConfigurations))
                .append("").append(super.toString()).toString();
    }

}
