package com.elrorio.inet.mftserver.operation.log.management;

/**
 * Log sink factory responsible for instantiating {@link ManagementLogSink} based on syslog configuration.
 */
public interface ManagementSyslogSinkFactory {

    /**
     * Creates the instance of {@link ManagementLogSink}.
     *
     * @param config {@link ManagementSyslogServiceConfiguration}.
     * @return an inherited instance of {@link ManagementLogSink}.
     */
    ManagementLogSink createSink(ManagementSyslogServiceConfiguration config) throws Exception;

}
