package com.elrorio.inet.gateway.operation;

import com.elrorio.util.Repository;
import com.elrorio.util.ServiceException;

public interface StatefulStream extends Repository {

    SessionState getState() throws ServiceException;

    void setState(SessionState obj) throws ServiceException;

    void setData(byte[] obj) throws ServiceException;

}
