package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;

public class LogDomainController implements DomainComponent, LogSearchControllerListener {

    private final LogPresenter logPresenter;
    private final LogSearchController searchController;
    private final LogSearchPresenter searchPresenter;
    private final SyslogSettingsPresenter syslogPresenter;
    private final LogConfigPresenter configPresenter;
    private DomainCallback callback;

    public LogDomainController(LogPresenter logPresenter, LogSearchController searchController, LogSearchPresenter searchPresenter, SyslogSettingsPresenter syslogPresenter, LogConfigPresenter configPresenter) {
        Preconditions.checkNotNull(logPresenter);
        this.logPresenter = logPresenter;
        Preconditions.checkNotNull(searchController);
        this.searchController = searchController;
        Preconditions.checkNotNull(searchPresenter);
        this.searchPresenter = searchPresenter;
        Preconditions.checkNotNull(syslogPresenter);
        this.syslogPresenter = syslogPresenter;
        Preconditions.checkNotNull(configPresenter);
        this.configPresenter = configPresenter;
    }

    @Override
    public void initialize(DomainCallback callback, ManagementService managementService, ActionRegistry actionRegistry, ServerConfiguration serverConfiguration, DomainDescriptor descriptor, DomainStatistics statistics, DomainLists domainLists) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        logPresenter.setSource(domainLists.getParent());
        searchPresenter.attach(managementService, serverConfiguration, descriptor, domainLists);
        syslogPresenter.start(managementService, descriptor);
        configPresenter.load(descriptor);
        searchController.open(this, managementService, descriptor.getName());
    }

    @Override
    public void dispose() {
        logPresenter.clearSource();
        searchController.close();
        searchPresenter.detach();
        syslogPresenter.clear();
        configPresenter.reset();
        callback = null;
    }

    @Override
    public void updateStatistics(DomainStatistics domainstatistics) {
        logPresenter.refresh();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void searchesLoaded(LogSearchController source) {
        callback.componentReady(this);
    }

    @Override
    public void searchesLoadFailed(LogSearchController source) {
        callback.componentFailed(this);
    }
}
