package com.elrorio.inet.gateway;

import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationVersion;

interface GatewayService {

    void addListener(GatewayListener gatewayListener);

    void start();

    void reportError(Throwable throwable);

    void stop();

    String getName();

    DatabaseConfiguration getDatabaseConfiguration();

    DatabaseConfiguration getBackupDatabaseConfiguration();

    ApplicationVersion getVersion();

    void initialize();

    void dispose();

    void save();

    void load();

    boolean isRunning() throws Exception;

    void clear();

    boolean isEnabled() throws Exception;

    void pause();

    void resume();

    void log(String... message);
}
