package com.elrorio.inet.mftserver.operation.log.management;

/**
 * Log sink factory responsible for instantiating {@link ManagementLogSink} based on logging configuration.
 */
public interface ManagementExtendedLogSinkFactory {

    /**
     * Creates the instance of {@link ManagementLogSink}.
     *
     * @param config {@link ManagementExtendedLogConfiguration}.
     * @return an inherited instance of {@link ManagementLogSink}.
     */
    ManagementLogSink createSink(ManagementExtendedLogConfiguration config) throws Exception;

}
