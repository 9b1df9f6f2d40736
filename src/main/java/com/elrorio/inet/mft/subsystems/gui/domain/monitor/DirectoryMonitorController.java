package com.elrorio.inet.mft.subsystems.gui.domain.monitor;

import com.elrorio.inet.managedtransfer.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ConfigurationView;
import com.elrorio.util.Assert;

import java.awt.Component;

public class DirectoryMonitorController implements DirectoryMonitorListener, ConfigurationTaskListener {

    private final DirectoryMonitorPanel panel;
    private final ConfigurationView operations;

    private String domainName;
    private DirectoryMonitorServiceConfiguration configuration;

    public static DirectoryMonitorController create(Component parent, DirectoryMonitorPanel panel) {
        return new DirectoryMonitorController(
                panel,
                ConfigurationView.create(parent)
        );
    }

    public DirectoryMonitorController(DirectoryMonitorPanel panel, ConfigurationView operations) {
        Assert.notNull(panel);
        this.panel = panel;
        Assert.notNull(operations);
        this.operations = operations;
    }

    public void load(DomainDescriptor descriptor) {
        domainName = descriptor.getName();

        readConfiguration(descriptor);
        applyMaxThreads();

        panel.setListener(this);
    }

    public void save(DirectoryMonitorPanel view) {
        DirectoryMonitorServiceConfiguration configuration = buildConfiguration();
        operations.startTask(this, domainName, configuration);
    }

    public void refresh(DirectoryMonitorPanel view) {
        applyMaxThreads();
    }

    public void completedWithConfiguration(ConfigurationView operations, Configuration configuration) {
        this.configuration = buildConfiguration();
    }

    public void completed(ConfigurationView operations) {
        // empty
    }

    private void readConfiguration(DomainDescriptor descriptor) {
        configuration = (DirectoryMonitorServiceConfiguration) descriptor.findConfiguration(DirectoryMonitorServiceConfiguration.class);
    }

    private DirectoryMonitorServiceConfiguration buildConfiguration() {
        return new DirectoryMonitorServiceConfiguration(panel.getThreadCount());
    }

    private void applyMaxThreads() {
        if (configuration != null) {
            panel.setThreadCount(configuration.getMaxThreadCount());
        }

    }
}
