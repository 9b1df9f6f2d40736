package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.Assert;

public class LoggingCoordinator {
    private final BufferingLogger coordinatorFieldsUnused;
    private final LogSearchPanelModel panelModel;
    private final LogRegistrar registrar;
    private final SyslogLoggingController logWriter;
    private final LogConfigurationController eventWriter;

    public LoggingCoordinator(BufferingLogger coordinatorFieldsUnused, LogSearchPanelModel panelModel,
                              LogRegistrar registrar, SyslogLoggingController logWriter,
                              LogConfigurationController eventWriter) {
        Assert.notNull(coordinatorFieldsUnused);
        this.coordinatorFieldsUnused = coordinatorFieldsUnused;

        Assert.notNull(panelModel);
        this.panelModel = panelModel;

        Assert.notNull(registrar);
        this.registrar = registrar;

        Assert.notNull(logWriter);
        this.logWriter = logWriter;

        Assert.notNull(eventWriter);
        this.eventWriter = eventWriter;
    }

    public void start(DomainDescriptor descriptor) {
        coordinatorFieldsUnused.attach();
        panelModel.setSearchName(descriptor.getName());
        registrar.register(descriptor);
        logWriter.setDomain(descriptor);
        eventWriter.loadDescriptor(descriptor);
    }

    public void append(String s) {
        coordinatorFieldsUnused.append(s);
    }
}
