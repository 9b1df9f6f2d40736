package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.FileLogRecordRepositoryConfiguration;
import com.elrorio.inet.gateway.operation.log.FileRotationType;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.LogType;
import com.elrorio.util.Internal;

import static com.elrorio.util.Preconditions.checkNotNull;

@Internal
public class FileLogServiceDescriptor implements LogServiceDescriptor {

    protected String path;
    protected FileRotationStrategy rotationStrategy;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        checkNotNull(path);
        this.path = path;
    }

    public FileRotationStrategy getRotationStrategy() {
        return rotationStrategy;
    }

    public void setRotationStrategy(FileRotationStrategy rotationStrategy) {
        checkNotNull(rotationStrategy);
        this.rotationStrategy = rotationStrategy;
    }

    @Override
    public LogServiceConfiguration asServiceConfiguration() {
        FileRotationType rotationType = rotationStrategy.asFileRotationType();
        long maxSize = rotationStrategy instanceof FileSizeRotationStrategy ?
                ((FileSizeRotationStrategy) rotationStrategy).getMaxFileSize() : 0L;
        return new LogServiceConfiguration(LogType.FILE,
                new FileLogRecordRepositoryConfiguration(path, rotationType, maxSize), null, 0);
    }
}
