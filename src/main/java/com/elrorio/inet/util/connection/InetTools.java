package com.elrorio.inet.util.connection;

import java.io.IOException;
import java.net.InetAddress;

public class InetTools {

   // --------------------------------------------------------------
   // Public Static Methods
   // --------------------------------------------------------------

   /**
    * Compares the two host specifications to determine if they represent the same machine.
    * This method uses DNS lookup to get IP addresses represented by the hosts and compares 
    * the IP to determine if the addresses are the same.  If DNS lookup can not be performed
    * then the host strings are compared ignoring case.
    * <p>
    * This method returns a boolean to identify if the hosts represent the same machine based
    * on DNS lookup.
    * 
    * @param host1   The first host to check.
    * @param host2   The host to compare with <code>host1</code>.
    * @return        <code>true</code> if DNS lookup for the two host specifications
    * represent the same machine.
    */
   public static boolean sameHost(String host1,String host2) {
      try {
         return InetAddress.getByName(host1).equals(InetAddress.getByName(host2));
      }
      catch (Throwable e) {
         return host1.equalsIgnoreCase(host2);
      }
   }
   
   /**
    * Compares to host address and port matching to determine if they represent
    * the same connection.
    * 
    * @param host1   The first host used in the connection.
    * @param port1   The port for host1.
    * @param host2   The host to compare against host1.
    * @param port2   The port for host2.
    * 
    * @return   <code>true</code> if the connection spec represented by 
    * <code>host1:port1</code> is the same as <code>host2:port2</code>.
    */
   public static boolean sameBinding(String host1,int port1,String host2,int port2) {
      return port1 == port2 && sameHost(host1,host2);
   }

   /**
    * Returns the IP for the specified host.
    * 
    * @param host   The host for which to obtain an IP.  This can be either a host name or IP.
    * @return   The IP as a string.
    */
   public static String getIP(String host) {
      try {
         return InetAddress.getByName(host).getHostAddress();
      }
      catch (Throwable t) {
         return host;
      }
   }

   /**
    * Returns the IP for the local client.
    * 
    * @return   The local IP as a string.
    */
   public static String getLocalIP() {
      try {
         return InetAddress.getLocalHost().getHostAddress();
      }
      catch (Throwable t) {
         return fallbackLocalIp;
      }
   }

   /**
    * Checks whether a server socket can be bound on the given host and port.
    */
   public static boolean verifyPort(String host,int port,boolean throwException) {

      try {
         PassiveSocketConnector connector = new PassiveSocketConnector(host,port,null,null);
         connector.close();
         return true;
      }
      catch (IOException ioe) {
         if (throwException) {
            throw new RuntimeException(ioe);
         }
         return false;
      }
   }

   // --------------------------------------------------------------
   // Constructors
   // --------------------------------------------------------------

   private InetTools() {}

   // --------------------------------------------------------------
   // Fields
   // --------------------------------------------------------------

   private static final String fallbackLocalIp = decodeChars(xorChars(""));

   private static char[] xorChars(String str) {
      char[] arr = str.toCharArray();
      if (arr.length < 2) arr[0] ^= 0x47;
      return arr;
   }

   // XORs each char with a key cycling over five values
   private static String decodeChars(char[] arr) {
      for(int i = 0, n = arr.length; i < n; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 116; break;
            case 1: key = 67; break;
            case 2: key = 52; break;
            case 3: key = 16; break;
            default: key = 71; break;
         }
         arr[i] = (char) (arr[i] ^ key);
      }
      return new String(arr).intern();
    }
}
