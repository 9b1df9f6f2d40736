package com.elrorio.inet.util;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

/**
 * Provide functions to create a server socket
 */
public class ServerSocketUtil
{

      /**
       * Create a server socket trying any available port in the range provided
       *
       * @param portStart is the port to check
       * @param portEnd is the maximum port to check
       * @return a free server socket
       * @throws Exception in case it was not possible to create a free server socket
       */
      public static ServerSocket createServerSocket(int portStart, int portEnd) throws Exception
      {
            ServerSocket server = null;
            int port = portStart;

            // Ports are tried in ascending order, from portStart up to portEnd inclusive. If
            // portStart > portEnd nothing is tried and the exception below is thrown.
            while( port <= portEnd && server == null)
            {
                  try
                  {
                        // Backlog 0 lets ServerSocket use its default queue length.
                        server = new ServerSocket(port, 0);
                  }
                  catch( IOException ioe )
                  {
                        // Any IOException moves on to the next port, not just "address in use".
                        port++;
                  }
            }

            if( server != null )
            {
                  return server;
            }

            throw new Exception("It was not possible to find out a port available into the port range");
      }

     /**
      * Create a server socket trying any available port in the range provided
      *
      * @param factory is a ServerSocketFactory to be used to create the server socket
      * @param portStart is the port to check
      * @param portEnd is the maximum port to check
      * @return a free server socket
      * @throws Exception in case it was not possible to create a free server socket
      */
      public static ServerSocket createServerSocket(ServerSocketFactory factory, int portStart, int portEnd) throws Exception
      {
            ServerSocket server = null;
            int port = portStart;

            while( port <= portEnd && server == null)
            {
                  try
                  {
                        // Same search as above, but the socket is created by the caller's factory.
                        // This lets it be, for example, an SSL server socket.
                        server = factory.createServerSocket(port, 0);
                  }
                  catch( IOException ioe )
                  {
                        port++;
                  }
            }

            if( server != null )
            {
                  return server;
            }

            throw new Exception("It was not possible to find out a port available into the port range");
      }
}
