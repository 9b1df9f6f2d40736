package com.elrorio.inet.mft.subsystems.gui.domain.authentication;

import static com.elrorio.util.Preconditions.checkNotNull;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

public class AuthenticationLifecycle implements DomainComponent{

    private final AuthenticationListenerDispatcher dispatcher;
    private final ConfirmationHandler lifecycleHandler;
    private final AuthenticationController statusHandler;

    public AuthenticationLifecycle(AuthenticationListenerDispatcher dispatcher, ConfirmationHandler lifecycleHandler, AuthenticationController statusHandler) {
        checkNotNull(dispatcher);
        this.dispatcher = dispatcher;
        checkNotNull(lifecycleHandler);
        this.lifecycleHandler = lifecycleHandler;
        checkNotNull(statusHandler);
        this.statusHandler = statusHandler;
    }

    @Override
    public void activate(DomainCallback callback, ManagementService managementService, ActionRegistry actionRegistry, ServerConfiguration hostPanel, DomainDescriptor descriptor, DomainStatistics stats, DomainLists statusCallback) {
        dispatcher.attach(managementService, hostPanel, descriptor, statusCallback);
        lifecycleHandler.bind(managementService, hostPanel, descriptor, statusCallback);
        statusHandler.bind(managementService, hostPanel, descriptor, statusCallback);
        callback.register(this);
    }

    @Override
    public void deactivate() {
        dispatcher.detach();
        lifecycleHandler.unbind();
        statusHandler.unbind();
    }

    @Override
    public void updateStatistics(DomainStatistics stats) {
    }

    @Override
    public void disconnect() {
        dispatcher.stopListeners();
        statusHandler.start();
    }
}
