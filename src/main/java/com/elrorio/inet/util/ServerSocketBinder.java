package com.elrorio.inet.util;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

/**
 * <code>ServerSocketBinder</code> provides the binding of the server
 * socket.
 *
 */
public class ServerSocketBinder
{


    /**
     * Binds a new server socket to the next port of the specified port cycler,
     * trying the following ports until one can be bound.
     *
     * @param portCycler the port cycler
     * @return the <code>ServerSocket</code>
     * @throws Exception if none of the ports could be bound
     */
    public static ServerSocket bindServerSocket(PortCycler portCycler) throws Exception
    {

      ServerSocket serverSocket = new ServerSocket();
      String guard = PortCycler.getGuard();
      serverSocket.setReuseAddress(true);
      int port = portCycler.nextPort();
      int firstPort = port;


 while (true) {
       try {
       serverSocket.bind(new InetSocketAddress(port));
       serverSocket.setReuseAddress(true);
      } catch (Exception e) {
       port = portCycler.nextPort();
       if (guard != null) {
         if (port == firstPort) {
           throw e;
         }
         continue;
       }
      }
 return serverSocket;
  }
 }



     /**
      * Creates a server socket on the next port of the specified port cycler,
      * using the specified <code>ServerSocketFactory</code> and trying the
      * following ports until one can be bound.
      *
      * @param serverSocketFactory the socket factory
      * @param portCycler the port cycler
      * @return the <code>ServerSocket</code>
      * @throws Exception if none of the ports could be bound
      */
     public static ServerSocket bindServerSocket(ServerSocketFactory serverSocketFactory,
                                                 PortCycler portCycler)
             throws Exception {

       int port = portCycler.nextPort();
       int firstPort = port;

 while (true) {
       try {
       ServerSocket serverSocket = serverSocketFactory.createServerSocket(port,0);
       serverSocket.setReuseAddress(true);
       return serverSocket;
      }
      catch (Exception e) {
       port = portCycler.nextPort();

       if (port == firstPort) {
       throw e;
      }
    }
   }
  }


    private ServerSocketBinder()
    {
    }
}
