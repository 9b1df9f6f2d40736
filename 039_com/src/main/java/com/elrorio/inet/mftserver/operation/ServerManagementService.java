package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.util.net.socket.SslSocketConnectionProtector;
import com.elrorio.util.service.Service;

public interface ServerManagementService extends Service<ServerRegistry> {

    ServerManagementServiceConfiguration getServerManagementConfiguration();

    void setServerManagementConfiguration(ServerManagementServiceConfiguration configuration);

    void promoteTriggers(String target, TriggerPromoteData data, Triggers triggers,
                         SslSocketConnectionProtector protector) throws Exception;
}
