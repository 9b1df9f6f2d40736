package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface LogConfigurationManager extends Provider2 {
    LogConfiguration getLogConfiguration(String id) throws UtilException;
    LogConfiguration saveLogConfiguration(String id, LogConfiguration configuration) throws UtilException;
    void deleteLogConfiguration(String id) throws UtilException;

    LogServiceDescriptor getLogServiceDescriptor(String id) throws UtilException;
    LogServiceDescriptor saveLogServiceDescriptor(String id, LogServiceDescriptor descriptor) throws UtilException;
    void deleteLogServiceDescriptor(String id) throws UtilException;
}
