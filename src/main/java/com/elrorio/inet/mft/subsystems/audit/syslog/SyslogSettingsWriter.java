package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.util.task.TaskExecutor;

public interface SyslogSettingsWriter {

    void setHost(String host);

    void setPort(int port);

    void setProcessName(String processName);

    void setExecutor(TaskExecutor executor);
}
