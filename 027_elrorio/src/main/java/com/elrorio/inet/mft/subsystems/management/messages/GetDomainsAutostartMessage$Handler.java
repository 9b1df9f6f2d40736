package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message$HandlerBase;

public interface GetDomainsAutostartMessage$Handler extends Message$HandlerBase {

    void handle(GetDomainsAutostartMessage message, ManagementConnection connection);

}
