package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;

public class LogDomainManager {

    private final BufferedLogWriter searchService;

    private final LogSearchController domainRegistry;

    private final LogServiceRegistrar descriptorStore;

    private final SyslogConfigPresenter eventLogWriter;

    private final LogConfigPresenter scheduleUpdater;

    public LogDomainManager(BufferedLogWriter searchService, LogSearchController domainRegistry, LogServiceRegistrar descriptorStore, SyslogConfigPresenter eventLogWriter, LogConfigPresenter scheduleUpdater) {
        Assert.notNull(searchService);

        this.searchService = searchService;

        Assert.notNull(domainRegistry);

        this.domainRegistry = domainRegistry;

        Assert.notNull(descriptorStore);

        this.descriptorStore = descriptorStore;

        Assert.notNull(eventLogWriter);

        this.eventLogWriter = eventLogWriter;

        Assert.notNull(scheduleUpdater);

        this.scheduleUpdater = scheduleUpdater;
    }

    public void save(DomainDescriptor descriptor) {
        this.searchService.reset();
        this.domainRegistry.setDomainName(descriptor.getName());
        this.descriptorStore.setDomain(descriptor);
        this.eventLogWriter.setDomain(descriptor);
        this.scheduleUpdater.setDomain(descriptor);
    }


    public void deleteLog(String domainName) {
        this.searchService.deleteLog(domainName);
    }
}
