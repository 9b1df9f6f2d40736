package com.elrorio.inet.gateway;

interface ConfigSource {
    void start(ConfigListener listener);

    void logInfo();

    void logException(Throwable t);

    void logWarning();

    void logError();

    String getHost();

    String getPath();



    String getProtocol();
}
