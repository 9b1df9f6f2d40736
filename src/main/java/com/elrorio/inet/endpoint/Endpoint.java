package com.elrorio.inet.endpoint;

import com.elrorio.inet.connection.RateController;
import com.elrorio.inet.connection.Source;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public interface Endpoint extends AutoCloseable
{
   int getPort();

   void open(InetSocketAddress address) throws IOException;

   @Override
   void close();

   InetSocketAddress getLocalAddress();

   Source openInput(InputStream stream, InetSocketAddress address, RateController rateController);

   Source openOutput(OutputStream stream, InetSocketAddress address);

   Source openInput(int id, InputStream stream, InetSocketAddress address, RateController rateController);

   Source openOutput(int id, OutputStream stream, InetSocketAddress address);
}
