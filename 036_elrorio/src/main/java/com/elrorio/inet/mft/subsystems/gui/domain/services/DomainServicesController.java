package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveServiceCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveServiceOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.List;

public class DomainServicesController implements ServicesViewListener, ServiceRemovalCallback, ServiceCreatorCallback,
        UpdateServiceCallback, RemoveServiceCallback {

    public static DomainServicesController create(Component parent, ClipboardFieldSupport clipboard, ServicesView view) {
        return new DomainServicesController(view,
            new ServiceRemovalConfirmation(parent),
            ServiceCreator.create(parent, clipboard),
            UpdateServiceOperation.create(parent),
            RemoveServiceOperation.create(parent)
        );
    }

    private final ServicesView view;
    private final ServiceRemovalConfirmation starter;
    private final ServiceCreator creator;
    private final UpdateServiceOperation notifier;
    private final RemoveServiceOperation editor;

    private ManagementService managementService;
    private ServerConfiguration server;
    private String domainName;
    private DomainLists settings;
    private DomainStatistics statistics;
    private List<ServiceDescriptor> services;

    public DomainServicesController(ServicesView view, ServiceRemovalConfirmation starter, ServiceCreator creator,
                                    UpdateServiceOperation notifier, RemoveServiceOperation editor) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(starter);
        this.starter = starter;
        Preconditions.checkNotNull(creator);
        this.creator = creator;
        Preconditions.checkNotNull(notifier);
        this.notifier = notifier;
        Preconditions.checkNotNull(editor);
        this.editor = editor;
    }

    public void start(ManagementService managementService, ServerConfiguration server, DomainDescriptor domain,
                      DomainLists settings, DomainStatistics statistics) {
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(server);
        this.server = server;
        Preconditions.checkNotNull(settings);
        this.settings = settings;
        Preconditions.checkNotNull(statistics);
        this.statistics = statistics;
        domainName = domain.getName();
        loadServices(domain);
        view.setServices(services);
        view.open(this, this.server);
    }

    public void stop() {
        view.close();
        managementService = null;
        server = null;
        settings = null;
        statistics = null;
        domainName = null;
        services = null;
    }

    public void setStatistics(DomainStatistics statistics) {
        Preconditions.checkNotNull(statistics);
        this.statistics = statistics;
    }

    @Override public void onRefresh(ServicesView view) {
        creator.open(this, managementService, server, domainName, settings, services);
    }

    @Override public void onServiceStarted(ServicesView view, ServiceDescriptor serviceDescriptor) {
        starter.confirm(this, serviceDescriptor);
    }

    @Override public void onServiceEdited(ServiceDescriptor serviceDescriptor) {
        this.editor.execute(this, this.managementService, this.domainName, serviceDescriptor);
    }

    @Override public void onSaved() {
    }

    @Override public void onServiceCreated(ServiceCreator creator, ServiceDescriptor descriptor) {
        services.add(descriptor);
        view.setServices(services);
        if (statistics.isRunning())
            notifier.execute(this, managementService, domainName, descriptor);
    }

    @Override public void onCreateCancelled(ServiceCreator creator) {
    }

    @Override public void onServiceUpdated(UpdateServiceOperation notifier, ServiceDescriptor descriptor) {
    }

    @Override public void onUpdateCancelled(UpdateServiceOperation notifier) {
    }

    @Override public void onServiceRemoved(RemoveServiceOperation editor, ServiceDescriptor descriptor) {
        services.remove(descriptor);
        view.setServices(services);
    }

    @Override public void onRemoveCancelled(RemoveServiceOperation editor) {
    }

    private void loadServices(DomainDescriptor domainDescriptor) {
        services = ListUtils.toList(domainDescriptor.findServiceDescriptors(
            AftpServiceDescriptor.class,
            AS2ServiceDescriptor.class,
            FtpServiceDescriptor.class,
            HttpServiceDescriptor.class,
            OftpServiceDescriptor.class,
            SftpServiceDescriptor.class,
            TftpServiceDescriptor.class,
            WebDavServiceDescriptor.class
        ));
    }
}
