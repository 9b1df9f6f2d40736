package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.util.task.TaskExecutor;

public interface SyslogSettingsReader {

    String getHost();

    int getPort();

    String getProcessName();

    TaskExecutor getExecutor();
}
