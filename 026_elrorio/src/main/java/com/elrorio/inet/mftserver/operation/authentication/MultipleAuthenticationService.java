package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.AuthenticationRequestListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandlerException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

public class MultipleAuthenticationService extends AbstractService<EventContext> implements AuthenticationProvider, AuthenticationRequestListener {

    private final UserMultipleAuthenticationServiceConfiguration configuration;
    private final AuthenticationProvider primaryService;
    private final AuthenticationProvider secondaryService;

    public MultipleAuthenticationService(UserMultipleAuthenticationServiceConfiguration configuration,
                                         AuthenticationProvider primaryService,
                                         AuthenticationProvider secondaryService) {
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

    @Override
    public void authenticate(Credentials credentials) throws AuthenticationException {
        try {
            primaryService.authenticate(credentials);
        } catch (AuthenticationException exception) {
            secondaryService.authenticate(credentials);
        }
    }

    @Override
    public boolean dispatchEvent(AuthenticationRequest event, EventContext context) throws EventHandlerException {
        try {
            return ((AuthenticationRequestListener) primaryService).dispatchEvent(event, context);
        } catch (EventHandlerException exception) {
            return ((AuthenticationRequestListener) secondaryService).dispatchEvent(event, context);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
    }

    protected void attachListener() {
        context.attach(this, AuthenticationRequest.class);
    }

    protected void detachListener() {
        context.detach(this, AuthenticationRequest.class);
    }
}
