package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;

public class TriggerDomainController
        implements DomainComponent {
    private final TriggerController domainView;
    private final TriggerPresenter serviceClient;
    private final TriggerServiceController descriptorBinder;
    private final ActionListPanel settingsBinder;
    private final FunctionListPanel actionsBinder;

    public TriggerDomainController(TriggerController domainView, TriggerPresenter serviceClient, TriggerServiceController descriptorBinder, ActionListPanel settingsBinder, FunctionListPanel actionsBinder) {
        Preconditions.checkNotNull(domainView);
        this.domainView = domainView;
        Preconditions.checkNotNull(serviceClient);
        this.serviceClient = serviceClient;
        Preconditions.checkNotNull(descriptorBinder);
        this.descriptorBinder = descriptorBinder;
        Preconditions.checkNotNull(settingsBinder);
        this.settingsBinder = settingsBinder;
        Preconditions.checkNotNull(actionsBinder);
        this.actionsBinder = actionsBinder;
    }

    @Override
    public void initialize(DomainCallback domainCallback, ManagementService managementService, ActionRegistry actionRegistry, ServerConfiguration serverConfiguration, DomainDescriptor domainDescriptor, DomainStatistics domainStatistics, DomainLists domainLists) {
        this.domainView.initialize(managementService, actionRegistry, serverConfiguration, domainDescriptor, domainLists);
        this.serviceClient.start(managementService, domainDescriptor.getName());
        this.descriptorBinder.initialize(managementService, domainDescriptor);
        this.settingsBinder.setItems(actionRegistry.actions);
        this.actionsBinder.setItems(actionRegistry.functions);
        domainCallback.register(this);
    }

    @Override
    public void updateStatistics(DomainStatistics domainStatistics) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void release() {
        this.domainView.release();
        this.serviceClient.stop();
        this.descriptorBinder.release();
        this.settingsBinder.clear();
        this.actionsBinder.clear();
    }
}
