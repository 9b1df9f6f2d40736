package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.util.ConfigurationException;
import com.elrorio.util.Service;

public interface DirectoryMonitorService extends Service {

    DirectoryMonitorServiceConfiguration getConfiguration(String virtualDirectoryPath) throws ConfigurationException;
    
    DirectoryMonitorServiceConfiguration updateConfiguration(String virtualDirectoryPath, DirectoryMonitorServiceConfiguration configuration) throws ConfigurationException;
    
    void delete(String virtualDirectoryPath) throws ConfigurationException;
    
}
