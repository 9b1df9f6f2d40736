package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.Service;
import com.elrorio.util.service.ServiceException;

public interface OperationService<T> extends Service<T> {

    String getName();
    String getDescription();
    TransportAddress getAddress();
    boolean accepts(String operation);

    TransportServiceSummary getSummary();

    boolean isRunning();
    void start() throws ServiceException;
    void stop() throws ServiceException;

}
