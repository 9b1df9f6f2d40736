package com.elrorio.inet.gateway;

interface ExtendedConfigSource {
    void start(KeyGenerationListener listener);

    void logInfo();

    void logException(Throwable t);

    void logWarning();

    void logError();

    String getHost();

    String getMode();

    int getPort();

    String getProtocol();
}
