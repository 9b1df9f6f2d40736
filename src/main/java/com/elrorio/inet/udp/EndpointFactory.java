package com.elrorio.inet.udp;

import com.elrorio.util.Time;

import java.util.logging.Logger;

public interface EndpointFactory {
    Endpoint createEndpoint(int maxPayloadSize, Time sessionTimeout, Logger logger);
}
