package com.elrorio.inet.mft.transport;

import com.elrorio.inet.SessionHandler;
import com.elrorio.util.event.EventContext;

public interface ServiceConfig {
    String getHost();
    int getPort();
    String getBindAddress();
    SessionHandler createConnectionFactory(EventContext eventContext);
    Integer getPortRangeMin();
    Integer getPortRangeMax();
}
