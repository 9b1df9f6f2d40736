package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.Event;
import com.elrorio.inet.EventHandler;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationException;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationProvider;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.inet.mftserver.operation.authentication.user.UserMultipleAuthenticationServiceConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

public class MultipleAuthenticationService extends AbstractService<EventContext> implements AuthenticationProvider, EventHandler {

    private final UserMultipleAuthenticationServiceConfiguration configuration;
    private final AuthenticationProvider primaryService;
    private final AuthenticationProvider secondaryService;

    public MultipleAuthenticationService(UserMultipleAuthenticationServiceConfiguration configuration, AuthenticationProvider primaryService, AuthenticationProvider secondaryService) {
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
        } catch (AuthenticationException e) {
            secondaryService.authenticate(credentials);
        }
    }

    @Override
    public boolean handleEvent(Event event, EventContext eventContext) throws EventException {
        try {
            return ((EventHandler)primaryService).handleEvent(event, eventContext);
        } catch (EventException gvnf) {
            return ((EventHandler)secondaryService).handleEvent(event, eventContext);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
    }

    protected void attachListeners() {
        context.attach(this, Event.class);
    }

    protected void detachListeners() {
        context.detach(this, Event.class);
    }

}
