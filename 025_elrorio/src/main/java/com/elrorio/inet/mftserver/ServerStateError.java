package com.elrorio.inet.mftserver;

final class ServerStateError extends Error {

    private ServerStateError() {
        super();
    }

    ServerStateError(MonitorTimestampStore mtsstore) {
        this();
    }
}
