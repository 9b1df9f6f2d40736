package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.ServiceEvent;
import com.elrorio.inet.ServiceEventHandler;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.service.AbstractService;

public class UserMultipleAuthenticationService 
    extends AbstractService<EventBus> 
    implements AuthenticationService, ServiceEventHandler {
    
    private final UserMultipleAuthenticationServiceConfiguration configuration;
    private final AuthenticationService primaryService;
    private final AuthenticationService secondaryService;

    public UserMultipleAuthenticationService(UserMultipleAuthenticationServiceConfiguration configuration, 
        AuthenticationService primaryService, AuthenticationService secondaryService) {
    
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(primaryService);
        this.primaryService = primaryService;
        Parameters.assertNotNull(secondaryService);
        this.secondaryService = secondaryService;
    }

    @Override
    public AuthenticationServiceDescriptor getDescriptor() {
        return configuration;
    }

    // Falls back to the secondary service when the primary one rejects the credentials.
    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            primaryService.authenticate(credentials);
        } catch (AuthenticationException e) {
            secondaryService.authenticate(credentials);
        }
    }

    @Override
    public boolean handle(ServiceEvent request, EventBus source) throws EventException {
        try {
            return ((ServiceEventHandler) primaryService).handle(request, source);
        } catch (EventException e) {
            return ((ServiceEventHandler) secondaryService).handle(request, source);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        registerListener();
    }

    @Override
    protected void actualStop() {
        unregisterListener();
    }

    protected void registerListener() {
        ((EventBus) context).subscribe(this, ServiceEvent.class);
    }

    protected void unregisterListener() {
        ((EventBus) context).unsubscribe(this, ServiceEvent.class);
    }
}
