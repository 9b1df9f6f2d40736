package com.elrorio.inet;

public interface PacketStream
{

    void open()
        throws Exception;

    int available();

    void write(
          byte[] packet,
          int length,
          int offset )
        throws Exception;

    byte[] read()
        throws Exception;
}
