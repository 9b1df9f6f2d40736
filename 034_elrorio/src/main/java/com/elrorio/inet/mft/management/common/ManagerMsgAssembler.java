/*
 * Pairs a wire type number with a message class and converts messages of that class to and from
 * the bytes that follow the channel's type and id header.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ManagerMsgAssembler
{

    public abstract int getMessageType();

    public abstract Class getMessageClass();

    public abstract void store(ManagerMsg managermsg, OutputStream outputstream)
        throws IOException;

    /**
     * The caller has already read the id, so the stream starts at the payload.
     */
    public abstract ManagerMsg restore(Session session, long l, InputStream inputstream)
        throws IOException;
}
