package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.Service;
import com.elrorio.util.service.ServiceException;

public interface OperationService extends Service<OperationContext> {

    String getName();

    String getDescription();

    TransportAddress getAddress();

    boolean accepts(String value);

    TransportServiceSummary getSummary();

    boolean isRunning();

    void start2() throws ServiceException;

    void stop2() throws ServiceException;
}
