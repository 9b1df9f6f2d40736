package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.audit.logging.DatabaseConnectionSettings;
import com.elrorio.inet.mft.audit.logging.LogWriterSettings;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.task.SameThreadExecutor;
import com.elrorio.util.task.SingleThreadedExecutor;
import com.elrorio.util.task.TaskExecutor;

final class DbLogSettings implements DatabaseConnectionSettings, LogWriterSettings {
    private final LogConfiguration configuration;
    private final DBLogServiceDescriptor descriptor;
    private final boolean async;

    public static DbLogSettings create(LogConfiguration configuration, DBLogServiceDescriptor descriptor, boolean async) {
        Assert.notNull(configuration);
        Assert.notNull(descriptor);
        return new DbLogSettings(configuration, descriptor, async);
    }

    public static DbLogSettings createDefault() {
        return new DbLogSettings(null, new DBLogServiceDescriptor(), false);
    }

    private DbLogSettings(LogConfiguration configuration, DBLogServiceDescriptor descriptor, boolean async) {
        this.configuration = configuration;
        this.descriptor = descriptor;
        this.async = async;
    }

    public DBLogServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getUrl() {
        return descriptor.getUrl();
    }

    public void setUrl(String url) {
        descriptor.setUrl(url);
    }

    public String getUsername() {
        return descriptor.getUsername();
    }

    public void setUsername(String username) {
        descriptor.setUsername(username);
    }

    public String getPassword() {
        return descriptor.getPassword();
    }

    public void setPassword(String password) {
        descriptor.setPassword(password);
    }

    public boolean isVerbose() {
        return configuration.getVerbose();
    }

    public void setVerbose(boolean state) {
    }

    public TaskExecutor createExecutor() {
        return async ? new SingleThreadedExecutor(true) : new SameThreadExecutor();
    }

    public void setExecutor(TaskExecutor executor) {
    }
}
