package com.elrorio.inet.gateway.operation;

import com.elrorio.util.ConnectionGateway;
import com.elrorio.util.ServiceException;

public interface StatefulStream extends ConnectionGateway {

    SessionState getState() throws ServiceException;

    void setState(SessionState obj) throws ServiceException;

    void setData(byte[] obj) throws ServiceException;

}
