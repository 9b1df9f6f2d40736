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
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceRemoveListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceRemoveOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceStartListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceStartOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.ListUtil;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.List;

public class ServiceListPresenter implements WebDavServiceObserver, ConfirmationListener, ServiceAddListener, ServiceStartListener, ServiceRemoveListener {

    private final WebDavServiceForm ui;
    private final ServiceConfirmation confirmation;
    private final ServiceCreator editor;
    private final ServiceStartOperation toolbar;
    private final ServiceRemoveOperation menu;

    private ManagementService managementService;
    private ServerContext serverContext;
    private String domainName;
    private DomainLists domainDescriptorHolder;
    private DomainStatistics statistics;
    private List<ServiceDescriptor> serviceDescriptors;

    public static ServiceListPresenter create(Component parent, ClipboardFieldSupport clipboard, WebDavServiceForm ui) {
        return new ServiceListPresenter(ui, new ServiceConfirmation(parent), ServiceCreator.create(parent, clipboard), ServiceStartOperation.create(parent), ServiceRemoveOperation.create(parent));
    }

    public ServiceListPresenter(WebDavServiceForm ui, ServiceConfirmation confirmation, ServiceCreator editor, ServiceStartOperation toolbar, ServiceRemoveOperation menu) {
        Debug.assertNotNull(ui);
        this.ui = ui;
        Debug.assertNotNull(confirmation);
        this.confirmation = confirmation;
        Debug.assertNotNull(editor);
        this.editor = editor;
        Debug.assertNotNull(toolbar);
        this.toolbar = toolbar;
        Debug.assertNotNull(menu);
        this.menu = menu;
    }

    public void open(ManagementService managementService, ServerContext serverContext, DomainDescriptor domainDescriptor, DomainLists domainDescriptorHolder, DomainStatistics statistics) {
        Debug.assertNotNull(managementService);
        this.managementService = managementService;
        Debug.assertNotNull(serverContext);
        this.serverContext = serverContext;
        Debug.assertNotNull(domainDescriptorHolder);
        this.domainDescriptorHolder = domainDescriptorHolder;
        Debug.assertNotNull(statistics);
        this.statistics = statistics;

        domainName = domainDescriptor.getName();
        loadServiceDescriptors(domainDescriptor);

        ui.setServices(serviceDescriptors);
        ui.show(this, this.serverContext);
    }

    public void close() {
        ui.close();
        managementService = null;
        serverContext = null;
        domainDescriptorHolder = null;
        statistics = null;
        domainName = null;
        serviceDescriptors = null;
    }

    public void setStatistics(DomainStatistics statistics) {
        Debug.assertNotNull(statistics);
        this.statistics = statistics;
    }

    public void onEdit(WebDavServiceForm webDavServiceForm) {
        editor.start(this, managementService, serverContext, domainName, domainDescriptorHolder, serviceDescriptors);
    }

    public void onSubmit(WebDavServiceForm webDavServiceForm, ServiceDescriptor serviceDescriptor) {
        confirmation.confirm(this, serviceDescriptor);
    }

    public void onDescriptorEdit(ServiceDescriptor serviceDescriptor) {
        menu.execute(this, managementService, domainName, serviceDescriptor);
    }

    public void onDeclined() {
    }

    public void onServiceAdded(ServiceCreator editor, ServiceDescriptor serviceDescriptor) {
        serviceDescriptors.add(serviceDescriptor);
        ui.setServices(serviceDescriptors);
        if (statistics.isRunning()) {
            toolbar.execute(this, managementService, domainName, serviceDescriptor);
        }
    }

    public void onServiceAddCancelled(ServiceCreator editor) {
    }

    public void onServiceStarted(ServiceStartOperation operation, ServiceDescriptor serviceDescriptor) {
    }

    public void onServiceStartFailed(ServiceStartOperation operation) {
    }

    public void onServiceRemoved(ServiceRemoveOperation toolbar, ServiceDescriptor serviceDescriptor) {
        serviceDescriptors.remove(serviceDescriptor);
        ui.setServices(serviceDescriptors);
    }

    public void onServiceRemoveFailed(ServiceRemoveOperation operation) {
    }

    private void loadServiceDescriptors(DomainDescriptor domain) {
        serviceDescriptors = ListUtil.copyOf(domain.findServiceDescriptors(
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
