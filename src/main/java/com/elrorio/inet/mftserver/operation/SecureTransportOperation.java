package com.elrorio.inet.mftserver.operation;

public interface SecureTransportOperation extends TransportService {

}
