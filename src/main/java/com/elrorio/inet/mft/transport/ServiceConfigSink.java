package com.elrorio.inet.mft.transport;

import com.elrorio.inet.SessionHandler;

/**
 * Configuration output interface for server service
 */
public interface ServiceConfigSink {
    void setHost(String host);
    void setPort(int port);
    void setBindAddress(String bindAddress);
    void setConnectionFactory(SessionHandler connectionFactory);
}
