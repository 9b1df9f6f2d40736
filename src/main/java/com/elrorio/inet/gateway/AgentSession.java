package com.elrorio.inet.gateway;

import com.elrorio.util.Time;

interface AgentSession {

    void addListener(SessionListener sessionListener);

    void start();

    void fail(Throwable throwable);

    void stop();

    void cancel();

    String getHost();

    int getPort();

    String getUsername();

    int getRetries();

    Integer getMaxConnections();

    Integer getMinConnections();

    String getProtocol();

    String getPath();

    Time getTimeout();

    Integer getSessionId();

}
