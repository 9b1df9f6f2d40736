package com.elrorio.inet.util;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * This class contains methods for retrieving a socket with a connect timeout period.
 */
public class TimedSocket {

    /**
     * Gets a socket bound to an address using the specified connect timeout period.
     *
     * @param  address          the address to connect using the socket.
     * @param  port             the port to connect using the socket.
     * @param  timeout          the connect timeout period in milli-seconds.
     * @return                  a socket bound to the specified address.
     * @throws IOException      if there is an I/O error.
     */
    public static Socket getSocket( InetAddress address, int port, long timeout, int sendBufferSize, int receiveBufferSize ) throws IOException {
        Socket socket = null;
        SocketThread socketThread = null;

        String javaVersion = System.getProperty( strings[14] );

        if( versionWithThreads( javaVersion ) ) {
            socketThread = new SocketThread( address, port, timeout, sendBufferSize, receiveBufferSize );
            socket = waitForANewSocket( timeout, socketThread );
        } else {
            socket = createSpecialSocket( address, port, timeout, sendBufferSize, receiveBufferSize, null, 0 );
        }

        return( socket );

    }   // getSocket()

    /**
     * Gets a socket bound to an address using the specified connect timeout period.
     *
     * @param  address          the address to connect using the socket.
     * @param  port             the port to connect using the socket.
     * @param  timeout          the connect timeout period in milli-seconds.
     * @return                  a socket bound to the specified address.
     * @throws IOException      if there is an I/O error.
     */
    public static Socket getSocket( InetAddress address, int port, long timeout ) throws IOException {
        Socket socket = null;
        SocketThread socketThread = null;

        String javaVersion = System.getProperty( strings[14] );

        if( versionWithThreads( javaVersion ) ) {
            socketThread = new SocketThread( address, port, timeout );
            socket = waitForANewSocket( timeout, socketThread );
        } else {
            socket = createSpecialSocket( address, port, timeout, 0, 0, null, 0);
        }

        return( socket );

    }   // getSocket()

    /**
     * Gets a socket bound to an address using the specified connect timeout period.
     *
     * @param  address          the address to connect using the socket.
     * @param  port             the port to connect using the socket.
     * @param  timeout          the connect timeout period in milli-seconds.
     * @return                  a socket bound to the specified address.
     * @throws IOException      if there is an I/O error.
     */
    public static Socket getSocket( InetAddress address, int port, InetAddress localaddress, int startingport, long timeout ) throws IOException {
        Socket socket = null;
        SocketThread socketThread = null;

        String javaVersion = System.getProperty( strings[14] );

        if( versionWithThreads( javaVersion ) ) {
            socketThread = new SocketThread( address, port, localaddress, startingport, timeout );
            socket = waitForANewSocket( timeout, socketThread );
        } else {
            socket = createSpecialSocket( address, port, timeout, 0, 0, localaddress, startingport );
        }

        return( socket );

    }   // getSocket()

    /**
     * Gets a socket bound to an address using the specified connect timeout period.
     *
     * @param  address          the address to connect using the socket.
     * @param  port             the port to connect using the socket.
     * @param  timeout          the connect timeout period in milli-seconds.
     * @return                  a socket bound to the specified address.
     * @throws IOException      if there is an I/O error.
     */
    public static Socket getSocket( InetAddress address, int port, InetAddress localaddress, int startingport, long timeout, int sendBufferSize, int receiveBufferSize ) throws IOException {
        Socket socket = null;
        SocketThread socketThread = null;

        String javaVersion = System.getProperty( strings[6] );

        if( versionWithThreads( javaVersion ) ) {
            socketThread = new SocketThread( address, port, localaddress, startingport, timeout, sendBufferSize, receiveBufferSize );
            socket = waitForANewSocket( timeout, socketThread );
        } else {
            socket = createSpecialSocket( address, port, timeout, sendBufferSize, receiveBufferSize, localaddress, startingport );
        }

        return( socket );

    }   // getSocket()

    /**
     * Get a socket bound to an address using the specified connect timeout through a proxy.
     *
     * @param  host                 the host to connect to using the socket.
     * @param  port                 the port to connect using the socket.
     * @param  timeout              the connect timeout period in milli-seconds.
     * @param  proxyHostname        the proxy host.
     * @param  proxyPort            the proxy port.
     * @param  proxyUsername        the proxy user name.
     * @param  proxyPassword        the proxy password.
     * @param  proxyType            the proxy type.
     * @return                      a socket bound to the specified address.
     * @throws IOException          if there is an I/O error.
     */
    public static Socket getSocket( String host, int port, long timeout, String proxyHostname, int proxyPort, String proxyUsername, String proxyPassword, String proxyType ) throws IOException {
        SocketThread socketThread;
        Socket socket = null;

        String javaVersion = System.getProperty( strings[14] );

        if( versionWithThreads( javaVersion ) ) {
            try {
                InetAddress inet = InetAddress.getByName( host );
                socketThread = new SocketThread( inet, port, timeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType );
            } catch ( Exception ex ) {
                socketThread = new SocketThread( host, port, timeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType );
            }
            socket = waitForANewSocket( timeout, socketThread );
        } else {
            InetAddress inet = InetAddress.getByName( host );
                    socketThread = new SocketThread( inet, port, timeout, proxyHostname, proxyPort, proxyUsername, proxyPassword, proxyType );
            try {
                socket = socketThread.getSocketUsingProxy();
                if( socket == null )
                    throw new Exception( strings[7] );
            } catch( Exception e ) {
                throw new IOException( e.getMessage() );
            }
        }

        return( socket );

    }   // getSocket()

    /**
     * Gets a socket bound to an address using the specified connect timeout period.
     *
     * @param  host        the host to connect using the socket.
     * @param  port        the port to connect using the socket.
     * @param  timeout     the connect timeout period in milli-seconds.
     * @return             a socket bound to the specified address.
     * @throws IOException if there is an I/O error.
     */
    public static Socket getSocket( String host, int port, long timeout ) throws IOException {
        InetAddress address = InetAddress.getByName( host );

        return( getSocket( address, port, timeout ) );

    }   // getSocket()

    /**
     * Gets a socket bound to an address using the specified connect timeout period.
     *
     * @param  host        the host to connect using the socket.
     * @param  port        the port to connect using the socket.
     * @param  timeout     the connect timeout period in milli-seconds.
     * @return             a socket bound to the specified address.
     * @throws IOException if there is an I/O error.
     */
    public static Socket getSocket( String host, int port, long timeout, int sendBufferSize, int receiveBufferSize ) throws IOException {
        InetAddress address = InetAddress.getByName( host );

        return( getSocket( address, port, timeout, sendBufferSize, receiveBufferSize ) );

    }   // getSocket()

    /**
     * Connect a socket to an address using the specified connect timeout, using reflection.
     *
     * @param  address             the address to connect using the socket
     * @param  port                the port to connect using the socket.
     * @param  timeout             the connect timeout period in milli-seconds.
     * @param  sendBufferSize      The buffer size (in bytes) to use for the send data buffer of the socket.
     * @param  receiveBufferSize   The buffer size (in bytes) to use for the receive data buffer of the socket.
     * @param  localaddress        the local address to bind the socket.
     * @param  startingport        the local port to bind the socket.
     * @return                     a socket bound to the specified address.
     * @throws IOException         if there is an I/O error.
     */
    private static Socket createSpecialSocket( InetAddress address, int port, long timeout, int sendBufferSize, int receiveBufferSize, InetAddress localaddress, int startingport ) throws IOException {
        Socket socket = null;

        try{
            Class socketClass = Class.forName( strings[2] );
            socket = (Socket) socketClass.newInstance();

            Class socketAddressClass = Class.forName( strings[13] );
            Class[] classes = new Class[]{ socketAddressClass, int.class };
            Class intAddrClass = Class.forName( strings[5] );
            Class[] intAddrClasses = new Class[]{ intAddrClass, int.class };
            Class inetSocketAddressClass = Class.forName( strings[1] );
            Constructor socketAddressConstructor = inetSocketAddressClass.getConstructor( intAddrClasses );

            if( localaddress != null ) {
                Object[] bindArgs = new Object[]{localaddress, new Integer(startingport)};
                Object socketAddress = socketAddressConstructor.newInstance( bindArgs );
                Method bindMethod = socketClass.getMethod( strings[8], new Class [] { socketAddressClass } );
                bindMethod.invoke( socket, new Object[] { socketAddress } );
            }

            Object[] args = new Object[]{ address, new Integer( port ) };
            Object socketAddress = socketAddressConstructor.newInstance( args );
            Object[] params = new Object[]{ socketAddress, new Integer( (int) timeout ) };
            Method connectMethod = socketClass.getMethod( strings[9], classes );

            try {
                connectMethod.invoke( socket, params );

                if( sendBufferSize > 0 )
                    socket.setSendBufferSize( sendBufferSize );
            } catch( InvocationTargetException ite ) {
                throw passException( ite );
            }

            if( receiveBufferSize > 0 )
                socket.setReceiveBufferSize( receiveBufferSize );

        } catch ( InvocationTargetException ite ) {
            StreamUtils.closeQuietly( socket );
            throw StreamUtils.toIOException( ite.getTargetException() );
        } catch ( Exception e ) {
            StreamUtils.closeQuietly( socket );
            throw StreamUtils.toIOException( e );
        }
        return ( socket );

    }   // createSpecialSocket()

    /**
     * Wait until the socket thread has successfully connected or an exception has occurred.
     *
     * @param timeout the timeout used when connecting.
     * @param sockThread the thread listener used for the connect.
     * @return the socket that connected properly
     * @throws IOException if an I/O error occurs.
     */
     private static Socket waitForANewSocket( long timeout, SocketThread sockThread ) throws IOException {
         Socket socket = null;
         long timeout_millis = timeout;
         SleepThread st = new SleepThread( false, timeout_millis );

         sockThread.setSleepThread( st );
         sockThread.start();
         st.start();

         while( true && !st.getStop() );

         if( sockThread.isConnected() ) {
             socket = sockThread.getSocket();
             return socket;
         } else if( sockThread.isError() ) {
             IOException e = sockThread.getException();
             sockThread.setRunning( false );
             throw e;
         } else {
             StreamUtils.closeQuietly( sockThread.abandon() );
             throw( new InterruptedIOException( strings[0] + timeout_millis + strings[4] ) );
         }

     }   // waitForANewSocket

    /**
     * Tests the local version for certain JDK versions that will cause code to
     * run through another code path that performs threading.
     *
     * @param localVersion local JDK version to test.
     * @return true if the JDK version requires additional threading logic.
     */
    private static boolean versionWithThreads( String localVersion ) {
        boolean threadedVersion = false;

        if( localVersion.startsWith( strings[12] ) || localVersion.startsWith( strings[3] ) || localVersion.startsWith( strings[11] ) || localVersion.startsWith( strings[10] ) )
            threadedVersion = true;

        return threadedVersion;

    }   // versionWithThreads()

    private TimedSocket() {
    }

    private static <T extends Exception> T passException( T e ) {
        return e;
    }

    /**
     * Inner class SocketThread.  This class connects the socket in its
     * own thread, and signals back with connected status and if there
     * was an error.
     */
    static class SocketThread extends Thread {

        private volatile Socket connection = null;
        private InetAddress inet = null;
        private int port = 0;
        private IOException exception = null;
        private long timeout = 0;
        private InetAddress local = null;
        private int localPort = 0;
        private volatile boolean running = false;
        private boolean abandoned = false;
        private int sendBuffer = -1;
        private int receiveBuffer = -1;

        private boolean useProxy = false;
        private String proxyHostname;
        private int proxyPort = 1080; // default 1080
        private String proxyUsername;
        private String proxyPassword;
        private String proxyType = threadStrings[1];
        private String host = null;
        private SleepThread sleepThread = null;

        /**
         * Creates a socket connecting to an inetAddress and port
         *
         * @param  inet        the address to connect using the socket.
         * @param  port        the port to connect using the socket.
         */
        SocketThread( InetAddress inet, int port, long timeout ) {
            this.inet = inet;
            this.port = port;
            this.timeout = timeout;
        }

        /**
         * Creates a socket connecting to an host name and port
         *
         * @param  host        the host to connect using the socket.
         * @param  port        the port to connect using the socket.
         */
        SocketThread( String host, int port, long timeout ) {
            this.host = host;
            this.port = port;
            this.timeout = timeout;
        }

        /**
         * Creates a socket connecting to an inetAddress and port
         *
         * @param  inet                the address to connect using the socket.
         * @param  port                the port to connect using the socket.
         * @param  sendBufferSize      the buffer size (in bytes) to use for the send data buffer of the socket.
         * @param  receiveBufferSize   the buffer size (in bytes) to use for the receive data buffer of the socket.
         */
        SocketThread( InetAddress inet, int port, long timeout, int sendBufferSize, int receiveBufferSize ) {
            this.inet = inet;
            this.port = port;
            this.timeout = timeout;
            this.sendBuffer = sendBufferSize;
            this.receiveBuffer = receiveBufferSize;
        }

        /**
         * Creates a socket connecting to an inetAddress and port
         *
         * @param  inet        the address to connect using the socket.
         * @param  port        the port to connect using the socket.
         * @param  localip     the local address to bind the socket.
         * @param  startingport  the local port to bind the socket.
         */
        SocketThread( InetAddress inet, int port, InetAddress localip, int startingport, long timeout ) {
            this.inet = inet;
            this.port = port;
            local = localip;
            localPort = startingport;
            this.timeout = timeout;
        }

        /**
         * Creates a socket connecting to an inetAddress and port
         *
         * @param  inet                 the address to connect using the socket.
         * @param  port                 the port to connect using the socket.
         * @param  timeout              the timeout period to wait for the socket connect.
         * @param  localip              the local address to bind the socket.
         * @param  startingport         the local port to bind the socket.
         * @param  sendBufferSize       the buffer size (in bytes) to use for the send data buffer of the socket.
         * @param  receiveBufferSize    the buffer size (in bytes) to use for the receive data buffer of the socket.
         */
        SocketThread( InetAddress inet, int port, InetAddress localip, int startingport, long timeout, int sendBufferSize, int receiveBufferSize ) {
           this.inet = inet;
           this.port = port;
           local = localip;
           localPort = startingport;
           this.timeout = timeout;
           sendBuffer = sendBufferSize;
           receiveBuffer = receiveBufferSize;
         }

        /**
         * Creates a socket connecting to an inetAddress and port through a proxy.
         *
         * @param  inet            the address to connect using the socket.
         * @param  port            the port to connect using the socket.
         * @param  timeout         the timeout period to wait for the socket connect.
         * @param  proxyHostname   the proxy host.
         * @param  proxyPort       the proxy port.
         * @param  proxyUsername   the proxy user name.
         * @param  proxyPassword   the proxy password.
         * @param  proxyType       the proxy type.
         */
        SocketThread( InetAddress inet, int port, long timeout, String proxyHostname, int proxyPort, String proxyUsername, String proxyPassword, String proxyType ) {
            this( inet, port, timeout );

            useProxy = true;
            this.proxyHostname = proxyHostname;
            this.proxyUsername = proxyUsername;
            this.proxyPort = proxyPort;
            this.proxyPassword = proxyPassword;
            this.proxyType = proxyType;
        }

        /**
         * Creates a socket connecting to an hostname and port through a proxy.
         *
         * @param  host            the host to connect using the socket.
         * @param  port            the port to connect using the socket.
         * @param  timeout         the timeout period to wait for the socket connect.
         * @param  proxyHostname   the proxy host.
         * @param  proxyPort       the proxy port.
         * @param  proxyUsername   the proxy user name.
         * @param  proxyPassword   the proxy password.
         * @param  proxyType       the proxy type.
         */
        SocketThread( String host, int port, long timeout, String proxyHostname, int proxyPort, String proxyUsername, String proxyPassword, String proxyType ) {
            this( host, port, timeout );

            useProxy = true;
            this.proxyHostname = proxyHostname;
            this.proxyUsername = proxyUsername;
            this.proxyPort = proxyPort;
            this.proxyPassword = proxyPassword;
            this.proxyType = proxyType;
        }

        /**
         * Connects to an address and port.
         */
        @Override
        public void run() {
            Socket sock = null;
            boolean NJTEST = Base64.getCache() != null;
            running = true;

            while( running && !NJTEST ) {
                if( local != null ) {
                    try {
                        sock = new Socket( inet, port, local, localPort );
                        setBufferSizes( sock );
                        running = false;
                    } catch( ConnectException ce ) {
                        continue;
                    } catch( IOException ioe ) {
                        exception = ioe;
                        running = false;
                    } catch( Exception e ) {
                        e.printStackTrace();
                        exception = new IOException( e.getMessage() );
                        running = false;
                    }
                } else if( useProxy ) {
                    try {
                        sock = getSocketUsingProxy();
                        if( sock == null )
                             continue;
                        setBufferSizes( sock );
                        running = false;
                    } catch( ConnectException ce ) {
                        continue;
                    } catch( IOException ioe ) {
                        exception = ioe;
                        running = false;
                    } catch( Exception e ) {
                        e.printStackTrace();
                        exception = new IOException( e.getMessage() );
                        running = false;
                    }
                } else {
                    try {
                        sock = new Socket( inet, port );
                        setBufferSizes( sock );
                        running = false;
                    } catch( ConnectException ce ) {
                        continue;
                    } catch( IOException ioe ) {
                        exception = ioe;
                        running = false;
                    } catch( Exception e ) {
                        e.printStackTrace();
                        exception = new IOException( e.getMessage() );
                        running = false;
                    }
                }
            }
            synchronized( this ) {
                if( abandoned ) {
                    StreamUtils.closeQuietly( sock );
                    sock = null;
                }
                connection = sock;
            }
                        sleepThread.setStop( true );
        }

        /**
         * Creates a socket connection through the configured proxy with timeout.
         */
        public Socket getSocketUsingProxy() throws Exception {
            Socket sock = null;
            Proxy proxy = null;

            try {
                if(  proxyType == null  ) {
                    proxyType = threadStrings[3];
                }
            } catch (Exception e ) {
                throw passException( e );
            }

            if( proxyType.equals( threadStrings[0] )   ) {
                proxy = new ProxyHTTP( proxyHostname, proxyPort );
                ((ProxyHTTP)proxy).setUserPasswd( proxyUsername, proxyPassword );
            } else if( proxyType.equals( threadStrings[1] ) ) {
                proxy = new ProxySOCKS5( proxyHostname, proxyPort );
                ((ProxySOCKS5)proxy).setUserPasswd( proxyUsername, proxyPassword );
            } else {
                throw new Exception( threadStrings[2] );
            }

            String host = inet == null ? this.host : inet.getHostAddress();
            try {
                proxy.connect( null,  host , port, timeout );
                sock = proxy.getSocket();
            } catch ( Exception e ) {
                                sock = null;
            }
                        return (sock);
        }

        public boolean isConnected() {
            return( connection != null );
        }

        public boolean isRunning() {
            return( running );
        }

        public void setRunning( boolean running ) {
            this.running = running;
        }

        private synchronized Socket abandon() {
            abandoned = true;
            running = false;
            return( connection );
        }

        public boolean isError() {
            return( (exception != null) );
        }

        public Socket getSocket() {
            return( connection );
        }

        public IOException getException() {
            return( exception );
        }

        private void setBufferSizes( Socket sock ) throws SocketException {
            try {
                if( sendBuffer > 0 )
                    sock.setSendBufferSize( sendBuffer );
            } catch ( SocketException se ) {
                throw passException( se );
            }
            try {
                if( receiveBuffer > 0 )
                    sock.setReceiveBufferSize( receiveBuffer );
            } catch ( SocketException se ) {
                throw passException( se );
            }
        }

                private void setSleepThread( SleepThread s ) {
                    sleepThread = s;
                }

        private static <T extends Exception> T passException( T e ) {
            return e;
        }

        private static final String threadStrings[];

        // Decodes the string table used by this class.
        static {
            String decoded[] = new String[4];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char chunkLength = '\u0004';
            int key = 71;
            boolean secondPart = false;
            int offset = -1;

            while( true ) {
                offset++;
                char chars[] = encoded.substring( offset, offset + chunkLength ).toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch( pos % 7 ) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 17;
                        break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while( pos < chars.length );
                decoded[count++] = new String( chars ).intern();

                if( (offset += chunkLength) < encodedLength ) {
                    chunkLength = encoded.charAt( offset );
                    continue;
                }
                if( secondPart ) {
                    break;
                }
                encoded = "";
                encodedLength = ""
                        .length();
                chunkLength = '7';
                offset = -1;
                key = 114;
                secondPart = true;
            }

            threadStrings = decoded;
        }
    }

    /**
     * Inner class SleepThread.  This class is used with SocketThread to
     * signal a timeout on a connect.
     */
    static class SleepThread extends Thread {

      private volatile boolean stop;
      private long delay;

      SleepThread( boolean stop, long delay ) {
         this.stop = stop;
         this.delay = delay;
      }

      public void setStop( boolean stop ) {
          this.stop = stop;
          if( stop ) {
              try {
                interrupt();
              } catch( Exception e ) {}
          }
      }

      public boolean getStop() {
          return( stop );
      }

      public long getDelay() {
        return( delay );
      }

      public void setDelay( long delay ) {
        this.delay = delay;
      }

      @Override
      public void run() {
         try {
             sleep( delay );
             stop = true;
         } catch ( InterruptedException ie ) {
         stop = true;
         }
      }
    }

    private static final String strings[];

    // Decodes the string table used by this class.
    static {
        String decoded[] = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0016';
        int key = 39;
        boolean secondPart = false;
        int offset = -1;

        while( true ) {
            offset++;
            char chars[] = encoded.substring( offset, offset + chunkLength ).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch( pos % 7 ) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 7;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while( pos < chars.length );
            decoded[count++] = new String( chars ).intern();

            if( (offset += chunkLength) < encodedLength ) {
                chunkLength = encoded.charAt( offset );
                continue;
            }
            if( secondPart ) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u0016';
            offset = -1;
            key = 99;
            secondPart = true;
        }

        strings = decoded;
    }

}   // class TimedSocket
