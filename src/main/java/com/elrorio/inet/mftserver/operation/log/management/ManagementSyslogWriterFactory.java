package com.elrorio.inet.mftserver.operation.log.management;

/**
 * Creates management log writers for Syslog configurations.
 */
public interface ManagementSyslogWriterFactory {

    /**
     * Creates a writer for the supplied configuration.
     *
     * @param configuration Syslog configuration
     * @return writer for configured sinks
     * @throws Exception when writer creation fails
     */
    ManagementLogWriter createWriter(ManagementSyslogServiceConfiguration configuration) throws Exception;
}
