package com.elrorio.inet.mftserver.operation.log.management;

/**
 * Creates management log writers for extended-log configurations.
 */
public interface ManagementLogWriterFactory {

    /**
     * Creates a writer for the supplied configuration.
     *
     * @param configuration extended-log configuration
     * @return writer for configured sinks
     * @throws Exception when writer creation fails
     */
    ManagementLogWriter createWriter(ManagementExtendedLogConfiguration configuration) throws Exception;
}
