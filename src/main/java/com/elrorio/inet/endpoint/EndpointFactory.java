package com.elrorio.inet.endpoint;

import com.elrorio.util.Time;

import java.util.logging.Logger;

public interface EndpointFactory
{
   Endpoint createEndpoint(int port, Time timeout, Logger logger);
}
