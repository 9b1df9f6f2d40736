package com.elrorio.inet.mftserver.operation;

public interface MonitoredTransportOperation extends TransportService {

}
