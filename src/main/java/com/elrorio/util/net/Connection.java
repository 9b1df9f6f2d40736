package com.elrorio.util.net;

import com.elrorio.util.functor.UnaryProcedure;

import java.util.Iterator;

public interface Connection
{
    long getCreationTime();

    TransportAddress getLocalAddress();

    TransportAddress getRemoteAddress();

    <T> T getAttribute(Object name);

    <T> void setAttribute(Object name, T value);

    <T> T removeAttribute(Object name);

    Iterator getAttributesIterator();

    boolean isClosed();

    void close();


    public static class Closer extends UnaryProcedure<Connection>
    {
        public void evaluate(Connection conn)
        {
            conn.close();
        }
    }


}
