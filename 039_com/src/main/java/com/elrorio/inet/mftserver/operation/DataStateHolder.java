package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface DataStateHolder extends Service {

    ResourceLimitChecker getState() throws ServiceException;

    void setState(ResourceLimitChecker checker) throws ServiceException;

    void setData(byte[] data) throws ServiceException;
}
