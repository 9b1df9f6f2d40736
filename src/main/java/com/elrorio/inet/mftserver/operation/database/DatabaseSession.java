package com.elrorio.inet.mftserver.operation.database;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;

public interface DatabaseSession extends AutoCloseable {
    public void open() throws Exception;

    public void reset() throws Exception;

    public boolean isReady() throws Exception;

    public ManagementWebServerConfiguration getManagementConfiguration() throws Exception;
}
