package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.EventContext;
import com.elrorio.util.service.Service;

public interface ManagedAuthenticationService extends AuthenticationService, Service<EventContext> {

    AuthenticationServiceDescriptor getDescriptor();
}
