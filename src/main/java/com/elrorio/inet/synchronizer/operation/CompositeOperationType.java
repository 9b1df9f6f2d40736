package com.elrorio.inet.synchronizer.operation;

import com.elrorio.inet.synchronizer.operation.agent.AgentSettingsProvider;
import com.elrorio.inet.synchronizer.operation.email.EmailConfigurationProvider;
import com.elrorio.inet.synchronizer.operation.web.WebServiceConfigurationStore;

public interface CompositeOperationType
        extends EmailConfigurationProvider, WebServiceConfigurationStore, AgentSettingsProvider {
}
