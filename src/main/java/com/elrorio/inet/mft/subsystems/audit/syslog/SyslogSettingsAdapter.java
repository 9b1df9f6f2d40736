package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.util.Assert;
import com.elrorio.util.task.SameThreadExecutor;
import com.elrorio.util.task.SingleThreadedExecutor;
import com.elrorio.util.task.TaskExecutor;

final class SyslogSettingsAdapter  implements SyslogSettingsReader, SyslogSettingsWriter {
    private final SyslogServiceDescriptor descriptor;
    private boolean threaded;

    public static SyslogSettingsAdapter of(SyslogServiceDescriptor descriptor, boolean threaded) {
        Assert.notNull(descriptor);
        return new SyslogSettingsAdapter(descriptor, threaded);
    }

    public static SyslogSettingsAdapter withDefaults() {
        return new SyslogSettingsAdapter(new SyslogServiceDescriptor(), false);
    }

    private SyslogSettingsAdapter(SyslogServiceDescriptor descriptor, boolean threaded) {
        this.descriptor = descriptor;
        this.threaded = threaded;
    }

    public SyslogServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getHost() {
        return descriptor.getHost();
    }

    public void setHost(String host) {
        descriptor.setHost(host);
    }

    public int getPort() {
        return descriptor.getPort();
    }

    public void setPort(int port) {
        descriptor.setPort(port);
    }

    public String getProcessName() {
        return descriptor.getProcessName();
    }

    public void setProcessName(String processName) {
        descriptor.setProcessName(processName);
    }

    public TaskExecutor getExecutor() {
        return threaded ? new SingleThreadedExecutor(true) : new SameThreadExecutor();
    }

    public void setExecutor(TaskExecutor taskExecutor) {
      // currently we ignore this
    }
}
