package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.FileLogRecordRepositoryConfiguration;
import com.elrorio.inet.gateway.operation.log.LogRecordStore;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;

import java.nio.file.Paths;

public class LogRepositoryFactory implements com.elrorio.inet.gateway.operation.log.LogRepositoryFactory {

    @Override
    public LogRecordStore create(final LogServiceConfiguration configuration) throws Exception {
        FileLogRecordRepositoryConfiguration fileRepositoryConfiguration = configuration.getFileRepositoryConfiguration();
        return RotatingFileLogRepository.create(
                Paths.get(fileRepositoryConfiguration.getLogDirectory()),
                fileRepositoryConfiguration.getFileRotationType(),
                fileRepositoryConfiguration.getMaxFileSizeBytes()
        );
    }
}
