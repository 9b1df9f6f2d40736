package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Service;
import com.elrorio.util.ServiceException;

public interface BinaryDataHolder extends Service {

    byte[] getData() throws ServiceException;

    void setData(byte[] data) throws ServiceException;
}
