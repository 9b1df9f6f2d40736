package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * <p>
 * This class provides a simple way for making socket
 * connections using a connection timeout.  The <code>getSocket</code>
 * methods throw an <code>InterruptedIOException</code> when the
 * connection attempt exceeds the specified timeout value.</p>
 */
public class TimedSocket
{

   /**
     * Creates a socket to the given host and port using the given timeout in milliseconds
     * @param address Destination host IP address.
     * @param port Destination host port number.
     * @param localaddress Local IP address to bind the socket to, or <b>null</b> for any.
     * @param localport Local port to bind the socket to, or 0 to not bind the socket.
     * @param timeout milliseconds to wait for receiving response from the server.
     * @return the Socket connected to the destination host.
     */
   public static Socket getSocket(
           InetAddress address, int port, InetAddress localaddress,
           int localport, int timeout)
           throws IOException
   {
      Socket socket = null;
      // Socket.connect with a timeout only exists from Java 1.4 on. Runtimes reporting 1.0 to 1.3
      // instead connect on a background thread, raced against a sleeper thread.
      if (versionWithThreads(System.getProperty("java.version"))){
         SocketThread sockThread =
                 new SocketThread(address, port, localaddress, localport, timeout);
         socket = waitForANewSocket(timeout, sockThread);
         sockThread = null;
      }else{
         socket = createSpecialSocket(address, port, timeout, 0, 0, localaddress, localport);
      }
      return socket;
   }

   private static boolean versionWithThreads(String version)
   {
      return  (version.startsWith("1.2") ||
               version.startsWith("1.3") ||
               version.startsWith("1.0") ||
               version.startsWith("1.1"));
   }


   /**
    * Creates a socket to the given host and port using the given timeout in milliseconds,
    * send buffer size and receive buffer size
    * @param address Destination host IP address.
    * @param port Destination host port number.
    * @param localaddress Local IP address to bind the socket to, or <b>null</b> for any.
    * @param localport Local port to bind the socket to, or 0 to not bind the socket.
    * @param timeout milliseconds to wait for receiving response from the server.
    * @param sendBufferSize the size of the send buffer.
    * @param receiveBufferSize the size of the receive buffer.
    *
    * @return the Socket connected to the destination host.
    */
   public static Socket getSocket(
           InetAddress address, int port, InetAddress localaddress,
           int localport, int timeout, int sendBufferSize, int receiveBufferSize)
           throws IOException
   {
      Socket socket = null;
      if (versionWithThreads(System.getProperty("java.version"))){
         SocketThread sockThread =
                 new SocketThread(address, port, localaddress, localport, timeout, sendBufferSize, receiveBufferSize);
         socket = waitForANewSocket(timeout, sockThread);
         sockThread = null;
      }else{
         socket = createSpecialSocket(address, port, timeout,
                 sendBufferSize, receiveBufferSize, localaddress, localport);
      }
      return socket;
   }

   /**
    * Creates a socket with the given host and port using
    * the given timeout in milliseconds
    *
    * @param address Inernet address of the host to connect to
    * @param port port of the host to connect to
    * @param timeout timeout in milliseconds
    * @return a connected socket
    * @throws InterruptedIOException if the operation times out
    */
   public static Socket getSocket(InetAddress address, int port,
           int timeout)
           throws IOException
   {
      Socket s = null;
      if (versionWithThreads(System.getProperty("java.version"))) {
         SocketThread t = new SocketThread(address, port, timeout);
         s = waitForANewSocket(timeout, t);
         t = null;
      } else {
         s = createSpecialSocket(address, port, timeout, 0, 0, null, 0);
      }

      return s;
   }

   /**
    * Either thread can end the wait. The sleeper sets its flag when the delay runs out, and
    * SocketThread sets it when it finishes, connected or failed.
    */
   private static Socket waitForANewSocket(int timeout, SocketThread s) throws IOException{
      // start the connection thread
      int delay = timeout;
      SleepThread sleeper = new SleepThread(false, delay);
      // This must come before s.start(), because SocketThread.run calls setStop on this reference
      // when it ends.
      s.setSleepThread(sleeper);
      s.start();
      sleeper.start();
      // wait until connected or timed out
      while (!sleeper.getStop()) {
      }
      // if we're connected, return the socket
      if (s.isConnected()) {
         Socket rc = s.getSocket();
         s = null;
         return rc;
      } else if (s.isError()) {
         IOException e = s.getException();
         s.setRunning(false);
         s = null;
         throw e;

      } else {
         // Clearing running stops further retries. A connect attempt already in progress is not
         // interrupted.
         Socket late = s.abandon();
         if (late != null) {
            try { late.close(); } catch (IOException ce) { }
         }
         s = null;
         throw new InterruptedIOException(
                 "Could not connect for " + delay + " milliseconds");
      }
   }

   /**
    * Creates a socket with the given host and port using
    * the given timeout in milliseconds
    *
    * @param address Inernet address of the host to connect to
    * @param port port of the host to connect to
    * @param sendBufferSize the size of the send buffer.
    * @param receiveBufferSize the size of the receive buffer.
    * @return a connected socket
    * @throws InterruptedIOException if the operation times out
    */
   public static Socket getSocket(InetAddress address, int port,
           int timeout, int sendBufferSize, int receiveBufferSize)
           throws IOException
   {
      Socket s = null;
      if (versionWithThreads(System.getProperty("java.version"))) {
         SocketThread t = new SocketThread(address, port, timeout, sendBufferSize, receiveBufferSize);
         s = waitForANewSocket(timeout, t);
         t = null;
      } else {
         s = createSpecialSocket(address, port, timeout,
                 sendBufferSize, receiveBufferSize, null, 0);
      }

      return s;
   }

   /**
    * Creates a socket through the given proxy to the given host using
    * the given timeout in milliseconds
    *
    * @param hostname String representation of the host to connect to
    * The string can be a machine name, such as "java.sun.com", or a textual representation of its IP address.
    * @param port port of the host to connect to
    * @param timeout timeout in milliseconds
    * @param proxyHostname the hostname of the proxy.
    * @param proxyPort the port number of the proxy.
    * @param proxyUsername the username to connect to the proxy
    * (<B>null</B> or empty string if no authentication is required).
    * @param proxyPassword the password to authenticate username in the proxy.
    * @param proxyType the type of the proxy. It should be any of the following: HTTP, SOCKS5.
    * @return a connected socket
    * @throws InterruptedIOException if the operation times out
    */
   public static Socket getSocket(String hostname, int port, int timeout,
           String proxyHostname, int proxyPort,
           String proxyUsername, String proxyPassword, String proxyType)
           throws IOException
   {
      Socket s = null;
      if (versionWithThreads(System.getProperty("java.version")))
      {
         SocketThread t = null;
         // If the name resolves locally, the proxy gets the numeric address. If it does not
         // resolve, the name itself is passed to the proxy.
         try{
            InetAddress inet = InetAddress.getByName(hostname);
            t = new SocketThread(inet, port, timeout,
                  proxyHostname, proxyPort,
                  proxyUsername, proxyPassword, proxyType);
         }catch(Exception e){
            t = new SocketThread(hostname, port, timeout,
                  proxyHostname, proxyPort,
                  proxyUsername, proxyPassword, proxyType);
         }
         s = waitForANewSocket(timeout, t);
         t = null;
      }
      else
      {
         // On newer runtimes a name that cannot be resolved fails here with UnknownHostException,
         // before any proxy is contacted.
         InetAddress inet = InetAddress.getByName(hostname);
         SocketThread t = new SocketThread(inet, port, timeout,
                 proxyHostname, proxyPort,
                 proxyUsername, proxyPassword, proxyType);
         try
         {
            s = t.getSocketUsingProxy();
            // getSocketUsingProxy returns null instead of throwing when the proxy connect fails.
            if (s == null)
            {
             throw new Exception("Connection not established");
            }
         }
         catch (Exception e)
         {
            throw new IOException(e.getMessage());
         }
      }

      return s;
   }

   /**
    * Creates a socket with the given host and port using
    * the given timeout in milliseconds
    *
    * @param host the host to connect to
    * @param port the port to connect to
    * @param timeout timeout in milliseconds
    * @return a connected socket
    * @throws IOException if the operation times out
    */
   public static Socket getSocket(String host, int port, int timeout)
           throws IOException
   {
      return getSocket(InetAddress.getByName(host), port, timeout);
   }

   /**
    * Creates a socket with the given host and port using
    * the given timeout in milliseconds
    *
    * @param host the host to connect to
    * @param port the port to connect to
    * @param sendBufferSize the size of the send buffer.
    * @param receiveBufferSize the size of the receive buffer.
    * @return a connected socket
    * @throws IOException if the operation times out
    */
   public static Socket getSocket(String host, int port,
           int timeout, int sendBufferSize, int receiveBufferSize)
           throws IOException
   {
      return getSocket(InetAddress.getByName(host), port, timeout,
              sendBufferSize, receiveBufferSize);
   }

   /**
    * Socket, InetSocketAddress, bind and connect are all reached through reflection. That way,
    * runtimes older than 1.4 never resolve these methods.
    */
   private static Socket createSpecialSocket(InetAddress address, int port, int timeout,
           int sendBufferSize, int receiveBufferSize, InetAddress localaddress, int localport)
           throws IOException{
      Socket rc = null;
      Socket s = null;
      try{
         Class socketClass = Class.forName("java.net.Socket");
         s = (Socket) socketClass.newInstance();

         Class sockAddressClass = Class.forName("java.net.SocketAddress");
         Class[] paramType_1 = new Class[]{sockAddressClass, Integer.TYPE};

         // SocketAddress is abstract, so InetSocketAddress is used to build the addresses
         Class[] paramConstructorType =
                    new Class[]{Class.forName("java.net.InetAddress"), Integer.TYPE};
         Class inetSocketAddressClass = Class.forName("java.net.InetSocketAddress");
         Constructor inetSocketAddressConstructor =
                 inetSocketAddressClass.getConstructor(paramConstructorType);

         Object[] parameter = new Object[2];
         // The socket is bound locally only when localaddress is non-null. localport 0 then means
         // any free port.
         if (localaddress != null){
            parameter[0] = localaddress;
            parameter[1] = new Integer(localport);
            Object localAddress = inetSocketAddressConstructor.newInstance(parameter);
            Object[] bindParameter = new Object[]{localAddress};
            socketClass.getMethod("bind", new Class[]{sockAddressClass}).invoke(s, bindParameter);
         }
         parameter[0] = address;
         parameter[1] = new Integer(port);
         Object sockAddress = inetSocketAddressConstructor.newInstance(parameter);
         parameter = new Object[]{sockAddress, new Integer(timeout)};
         socketClass.getMethod("connect", paramType_1).invoke(s, parameter);

         // Buffer sizes are applied after connecting, and only if positive; otherwise the defaults
         // stay.
         if(sendBufferSize > 0){
            s.setSendBufferSize(sendBufferSize);
         }

         if(receiveBufferSize > 0){
            s.setReceiveBufferSize(receiveBufferSize);
         }

         rc = s;

         return rc;
      }catch(Exception e){
         if (s != null) {
            try { s.close(); } catch (IOException ce) { }
         }
         // A connect timeout is rethrown as InterruptedIOException; every other failure as a plain
         // IOException carrying only the message.
         if (e instanceof InvocationTargetException
               && ((InvocationTargetException) e).getTargetException() instanceof InterruptedIOException) {
            throw (InterruptedIOException) ((InvocationTargetException) e).getTargetException();
         }
         throw new IOException(e.getMessage());
      }
   }

   /**
    * stop is volatile because the thread running waitForANewSocket polls it. setStop(true)
    * interrupts the sleep, and run then sets stop again, so the flag stays true.
    */
   static class SleepThread extends Thread
   {
      private volatile boolean stop;
      private int delay;
      SleepThread(boolean stop, int delay)
      {
         this.stop = stop;
         this.delay = delay;
      }

      public void setStop(boolean b)
      {
         stop = b;
         if (stop)
         {
            try
            {
               this.interrupt();
            }
            catch (Exception e)
            {
            }
         }
      }

      public boolean getStop()
      {
         return stop;
      }

      public int getDelay(){
         return this.delay;
      }

      public void setDelay(int delay){
         this.delay = delay;
      }

      public void run()
      {
         try
         {
            sleep(delay);
            stop = true;
         }
         catch (InterruptedException interruptedException)
         {
            stop = true;
         }
      }
   }


   /**
    * Connects on its own thread so the caller can give up after the timeout. Buffer sizes of -1
    * leave the defaults. A proxy defaults to SOCKS5 on port 1080.
    */
   static class SocketThread extends java.lang.Thread
   {
      /**
       * Volatile because the waiting thread reads it once the sleeper flag is set.
       */
      private volatile Socket connection = null;
      private InetAddress inet = null;
      private int port = 0;
      private IOException exception = null;
      private int timeout = 0;
      private InetAddress local = null;
      private int localPort = 0;
      private volatile boolean running = false;
      private boolean abandoned = false;

      private int sendBuffer = -1;
      private int receiveBuffer = -1;

      private boolean useProxy = false;
      private String proxyHostname;
      private int proxyPort = 1080;
      private String proxyUsername;
      private String proxyPassword;
      private String proxyType = "SOCKS5";

      private String host = null;

      private SleepThread sleepThread = null;

      public SocketThread(InetAddress address, int port, int timeout)
      {
         inet = address;
         this.port = port;
         this.timeout = timeout;
      }

      public SocketThread(String hostname, int port, int timeout)
      {
         this.host = hostname;
         this.port = port;
         this.timeout = timeout;
      }

      public SocketThread(InetAddress address, int port, int timeout,
              int sendBuffer, int receiveBuffer)
      {
         inet = address;
         this.port = port;
         this.timeout = timeout;
         this.sendBuffer = sendBuffer;
         this.receiveBuffer = receiveBuffer;
      }

      public SocketThread(
              InetAddress address, int port,
              InetAddress localaddress, int localport, int timeout)
      {
         inet = address;
         this.port = port;
         local = localaddress;
         localPort = localport;
         this.timeout = timeout;
      }

      public SocketThread(
              InetAddress address, int port,
              InetAddress localaddress, int localport, int timeout,
              int sendBufferSize, int receiveBufferSize)
      {
         inet = address;
         this.port = port;
         local = localaddress;
         localPort = localport;
         this.timeout = timeout;
         sendBuffer = sendBufferSize;
         receiveBuffer = receiveBufferSize;
      }

      public SocketThread(
              InetAddress address, int port, int timeout,
              String proxyHostname, int proxyPort,
              String proxyUsername, String proxyPassword, String proxyType)
      {
         this(address, port, timeout);
         this.useProxy = true;
         this.proxyHostname = proxyHostname;
         this.proxyUsername = proxyUsername;
         this.proxyPort = proxyPort;
         this.proxyPassword = proxyPassword;
         this.proxyType = proxyType;
      }

      public SocketThread(
              String hostname, int port, int timeout,
              String proxyHostname, int proxyPort,
              String proxyUsername, String proxyPassword, String proxyType)
      {
         this(hostname, port, timeout);
         this.useProxy = true;
         this.proxyHostname = proxyHostname;
         this.proxyUsername = proxyUsername;
         this.proxyPort = proxyPort;
         this.proxyPassword = proxyPassword;
         this.proxyType = proxyType;
      }

      public void run()
      {
         Socket s = null;
         running = true;
         while (running)
         {
            try
            {
               // When a local address is set, the proxy settings are ignored.
               if (local == null)
               {
                  if (!useProxy)
                  {
                     s = new Socket(inet, port);
                  }
                  else
                  {
                     s = getSocketUsingProxy();
                     // A failed proxy attempt retries immediately until running is cleared.
                     if(s == null){
                        continue;
                     }
                  }
                  // set the buffer sizes
                  setBufferSizes(s);
                  running = false;
               }
               else
               {
                  s = new Socket(inet, port, local, localPort);
                  // set the buffer sizes
                  setBufferSizes(s);
                  running = false;
               }
            }
            catch (ConnectException ce)
            {
               // ignore and keep trying
               continue;
            }
            catch (IOException e)
            {
               exception = e;
               running = false;
            }
            catch(Exception es){
               es.printStackTrace();
               exception = new IOException(es.getMessage());
               running = false;
            }

            break;
         }
         // connection and exception are set before the volatile write in setStop. The waiter reads
         // both only after it sees the flag, so it also sees these values.
         synchronized (this) {
            if (abandoned && s != null) {
               try { s.close(); } catch (IOException ce) { }
               s = null;
            }
            connection = s;
         }
         sleepThread.setStop(true);
      }

      public Socket getSocketUsingProxy() throws Exception
      {
         Proxy proxywork = null;
         Socket socket = null;

         // A null proxy type is treated as SOCKS5. Any type other than "HTTP" or "SOCKS5" throws.
         if(this.proxyType == null){
            this.proxyType = "SOCKS5";
         }
         if (proxyType.equals("HTTP"))
         {
            proxywork  = new ProxyHTTP(this.proxyHostname, this.proxyPort);
            ((ProxyHTTP)proxywork).setUserPasswd(this.proxyUsername, this.proxyPassword);
         }
         else if (proxyType.equals("SOCKS5"))
         {
            proxywork = new ProxySOCKS5(this.proxyHostname, this.proxyPort);
            ((ProxySOCKS5)proxywork).setUserPasswd(this.proxyUsername, this.proxyPassword);
         }
         else
         {
            throw new Exception("Invalid proxy type. Valid proxy types are: HTTP, SOCKS5");
         }
         String hostaddress = null;
         // Objects built from a hostname have no InetAddress, so the raw name goes to the proxy.
         if(inet == null){
            hostaddress = this.host;
         }else{
            hostaddress = inet.getHostAddress();
         }
         try
         {
            proxywork.connect(null, hostaddress, port, timeout );
            socket = proxywork.getSocket();
         }
         catch(Exception re)
         {
            socket = null;
         }
         return socket;
      }

      public boolean isConnected()
      {
         if(connection == null){
            return false;
         }else{
            return true;
         }
      }

      public boolean isRunning()
      {
         return running;
      }

      public void setRunning(boolean b)
      {
         running = b;
      }

      private synchronized Socket abandon()
      {
         abandoned = true;
         running = false;
         return connection;
      }

      public boolean isError()
      {
         return (exception != null);
      }

      public Socket getSocket()
      {
         return connection;
      }

      public IOException getException()
      {
         return exception;
      }

      /**
       * Only positive sizes are applied.
       */
      private void setBufferSizes(Socket socket) throws SocketException{
         if(sendBuffer > 0){
            socket.setSendBufferSize(sendBuffer);
         }
         if(receiveBuffer > 0){
            socket.setReceiveBufferSize(receiveBuffer);
         }
      }

      private void setSleepThread(SleepThread t){
         sleepThread = t;
      }

   }
}
