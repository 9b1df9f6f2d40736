package com.elrorio.util.net;

import com.elrorio.util.ApplicationMarker;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;

@ApplicationMarker
public class TransportAddress {

   private InetAddress inetAddress;
   private String host;
   private int port;

   // control flag shared with other classes
   public static int flag;

   private static final String FORMAT = decode("");

   public TransportAddress(String host, int port) {
      this(null, host, port);
   }

   public TransportAddress(InetAddress inetAddress, int port) {
      this(inetAddress, inetAddress == null ? null : inetAddress.getHostAddress(), port);
   }

   public TransportAddress(InetSocketAddress socketAddress) {
      this(socketAddress.getAddress(), socketAddress.getHostName(), socketAddress.getPort());
   }

   public TransportAddress(TransportAddress transportAddress) {
      this(transportAddress.inetAddress, transportAddress.host, transportAddress.port);
   }

   public TransportAddress() {
   }

   private TransportAddress(InetAddress inetAddress, String host, int port) {
      this.inetAddress = inetAddress;
      this.host = host;
      this.port = port;
   }

   public String getHost() {
      return host;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public int getPort() {
      return port;
   }

   public void setPort(int port) {
      this.port = port;
   }

   public InetAddress asInetAddress() throws UnknownHostException {
      return inetAddress != null ? inetAddress : InetAddress.getByName(host);
   }

   public InetSocketAddress asSocketAddress() {
      return inetAddress != null ? new InetSocketAddress(inetAddress, port) : new InetSocketAddress(host, port);
   }

   public static TransportAddress forUrl(URL url) {
      return new TransportAddress(url.getHost(), url.getPort());
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      TransportAddress that = (TransportAddress) o;
      if (this.port != that.port) return false;
      if (this.inetAddress != null && that.inetAddress != null) return this.inetAddress.equals(that.inetAddress);
      return NetTools.sameHost(this.host, that.host);
   }

   @Override
   public int hashCode() {
      return 31 * host.hashCode() + port;
   }

   @Override
   public String toString() {
      return String.format(FORMAT, host, port);
   }

   // XOR-decodes an obfuscated string
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      int position = 0;
      do {
         int key;
         switch (position % 5) {
         case 0:
            key = 106;
            break;
         case 1:
            key = 73;
            break;
         case 2:
            key = 10;
            break;
         case 3:
            key = 1;
            break;
         default:
            key = 127;
            break;
         }
         chars[position] = (char) (chars[position] ^ key);
         position++;
      } while (position < chars.length);
      return new String(chars).intern();
   }
}
