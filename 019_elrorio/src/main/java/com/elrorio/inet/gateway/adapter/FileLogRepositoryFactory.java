package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.FileLogRecordRepositoryConfiguration;
import com.elrorio.inet.gateway.operation.log.LogRecordRepository;
import com.elrorio.inet.gateway.operation.log.LogRepositoryFactory;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;

import java.nio.file.Paths;

/**
 * {@link LogRepositoryFactory} implementation for {@link FileLogRecordRepositoryConfiguration file-based} Log Service.
 */
public class FileLogRepositoryFactory
        implements LogRepositoryFactory {

    @Override
    public LogRecordRepository create(LogServiceConfiguration configuration)
            throws Exception {
        FileLogRecordRepositoryConfiguration fileConfiguration =
                configuration.getFileRepositoryConfiguration();
        return RotatingFileLogRepository.create(
                Paths.get(fileConfiguration.getLogDirectory()),
                fileConfiguration.getFileRotationType(),
                fileConfiguration.getMaxFileSizeBytes());
    }

}
