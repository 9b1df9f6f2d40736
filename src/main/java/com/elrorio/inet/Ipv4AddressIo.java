package com.elrorio.inet;

import com.elrorio.StreamUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;

public class Ipv4AddressIo {

   public static void writeAddress(Inet4Address inetAddress, OutputStream output) throws IOException {
      output.write(inetAddress.getAddress());
   }

   public static Inet4Address readAddress(InputStream input) throws IOException {
      byte[] address = StreamUtils.readFully(new byte[4], input);
      return (Inet4Address)Inet4Address.getByAddress(address);
   }

   private Ipv4AddressIo() { }
}
