package com.elrorio.inet;

import java.util.logging.Logger;

public interface SessionFactory {
    ProxyConnector createSession (int key, com.elrorio.Duration keepAlive, Logger out);
}
