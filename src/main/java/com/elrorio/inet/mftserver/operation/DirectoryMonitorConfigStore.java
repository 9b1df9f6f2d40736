package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

public interface DirectoryMonitorConfigStore extends Repository {

    DirectoryMonitorServiceConfiguration getConfiguration(String monitor) throws WrappedException;

    DirectoryMonitorServiceConfiguration saveConfiguration(String monitor, DirectoryMonitorServiceConfiguration configuration) throws WrappedException;

    void deleteConfiguration(String monitor) throws WrappedException;
}
