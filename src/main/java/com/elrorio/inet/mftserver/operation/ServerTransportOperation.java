package com.elrorio.inet.mftserver.operation;

public interface ServerTransportOperation extends TransportService {
}
