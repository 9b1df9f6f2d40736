package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.functor.UnaryPredicate;

public class ConnectionMatcher extends UnaryPredicate<ConnectionEntry> {

   private final String localAddress;
   private final int localPort;
   private final String remoteAddress;
   private final int remotePort;

   public ConnectionMatcher(String localAddress, int localPort, String remoteAddress, int remotePort) {
      this.localAddress = localAddress;
      this.localPort = localPort;
      this.remoteAddress = remoteAddress;
      this.remotePort = remotePort;
   }

   @Override
   public boolean evaluate(ConnectionEntry entry) {
      return entry.connection.getLocalAddress().equals(localAddress) &&
             entry.connection.getLocalPort() == localPort &&
             entry.connection.getRemoteAddress().equals(remoteAddress) &&
             entry.connection.getRemotePort() == remotePort;
   }

}
