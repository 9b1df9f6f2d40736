package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Provider2;
import com.elrorio.util.UtilException;

public interface AgentServiceConfigurationRepository extends Provider2 {

    AgentServiceConfigurationSet getConfigurationSet(String domainName) throws UtilException;

    AgentServiceConfigurationSet putConfigurationSet(String domainName, AgentServiceConfigurationSet configurations) throws UtilException;

    void removeConfigurationSet(String domainName) throws UtilException;

}
