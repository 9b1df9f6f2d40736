package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ManagerMsgAssembler {
    int getMessageType();

    Class getMessageClass();

    void store(ManagerMsg msg, OutputStream os) throws IOException;

    ManagerMsg restore(Session session, long id, InputStream is) throws IOException;
}
