package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class TimedSocket {
   private static final String mesg0 = decodeMessage(toKeyChars(""));
   private static final String mesg1 = decodeMessage(toKeyChars(""));
   private static final String mesg2 = decodeMessage(toKeyChars(""));
   private static final String mesg3 = decodeMessage(toKeyChars(""));
   private static final String mesg4 = decodeMessage(toKeyChars(""));
   private static final String mesg5 = decodeMessage(toKeyChars(""));
   private static final String mesg6 = decodeMessage(toKeyChars(""));
   private static final String mesg7 = decodeMessage(toKeyChars(""));
   private static final String mesg8 = decodeMessage(toKeyChars(""));
   private static final String mesg9 = decodeMessage(toKeyChars(""));
   private static final String mesg10 = decodeMessage(toKeyChars(""));
   private static final String mesg11 = decodeMessage(toKeyChars(""));
   private static final String mesg12 = decodeMessage(toKeyChars(""));
   private static final String mesg13 = decodeMessage(toKeyChars(""));

   /**
    * Returns a Socket by trying to connect within the given time period.
    * throws IOException with message if it times out or gets any other error.
    * @return an instance of Socket.
    */
   public static Socket getSocket(InetAddress inet, int port,
         InetAddress local, int localPort, long timeout)
         throws IOException {
      Socket connection = null;
      String javaVersion = System.getProperty(mesg1);
      if (versionWithThreads(javaVersion)) {
         SocketThread thread = new SocketThread(inet, port, local, localPort, timeout);
         connection = waitForANewSocket(timeout, thread);
      } else {
         connection = createSpecialSocket(inet, port, timeout, 0, 0, 
               local, localPort);
      }
      return connection;
   }
   
   /**
    * Returns whether the thread based connection is used for the given version.
    * @param v the version that will be tested.
    */
   private static boolean versionWithThreads(String v) {
      boolean threadsOK = false;
      
      if (v.startsWith(mesg10) || v.startsWith(mesg13)
            || v.startsWith(mesg12) || v.startsWith(mesg11)) {
         threadsOK = true;
      }
      
      return threadsOK;
   }

   /**
    * Returns a Socket by trying to connect within the given time period.
    * throws IOException with message if it times out or gets any other error.
    * @return an instance of Socket.
    */
   public static Socket getSocket(InetAddress inet, int port,
         InetAddress local, int localPort, long timeout, int sendBuffer, int receiveBuffer)
         throws IOException {
      Socket connection = null;
      String javaVersion = System.getProperty(mesg1);
      if (versionWithThreads(javaVersion)) {
         SocketThread thread = new SocketThread(inet, port, local, localPort, timeout, sendBuffer,
               receiveBuffer);
         connection = waitForANewSocket(timeout, thread);
      } else {
         connection = createSpecialSocket(inet, port, timeout, sendBuffer, receiveBuffer, 
               local, localPort);
      }
      return connection;
   }
   
   /**
    * Returns a Socket by trying to connect within the given time period.
    * throws IOException with message if it times out or gets any other error.
    * @return an instance of Socket.
    */
   public static Socket getSocket(InetAddress inet, int port, long timeout)
         throws IOException {
      Socket connection = null;
      String javaVersion = System.getProperty(mesg1);
      if (versionWithThreads(javaVersion)) {
         SocketThread thread = new SocketThread(inet, port, timeout);
         connection = waitForANewSocket(timeout, thread);
      } else {
         connection = createSpecialSocket(inet, port, timeout, 0, 0, null, 0);
      }
      return connection;
   }

	/**
	 * Starts the connecting thread and waits until it connects, fails or the
	 * timeout elapses.
	 * @param timeout the time to wait in milliseconds.
	 * @param thread the thread that does the connection.
	 * @return the connected socket.
	 * @throws IOException if the connection fails or times out.
	 */
	private static Socket waitForANewSocket(long timeout, SocketThread thread)
			throws IOException {
		SleepThread sleepTh = new SleepThread(false, timeout);	
      thread.setSleepThread(sleepTh);   
      thread.start();
      sleepTh.start();
      
      // Wait until the sleep thread is stopped by a timeout or a result.
      for (;sleepTh.getStop() == false;) {
      }
      
      if (thread.isConnected() == true) {
         // If the socket was created...
         return thread.getSocket();
      } else if (thread.isError() == true) {
         // If the socket was not created...catch
         IOException error = thread.getException();
         // Tell the thread to stop
         thread.setRunning(false);
         throw error;
      } else {
         // Tell the thread to stop
         thread.setRunning(false);
         throw new InterruptedIOException(mesg2
               + timeout + mesg3);
      }
	}
   
   /**
    * Returns a Socket by trying to connect within the given time period.
    * throws IOException with message if it times out or gets any other error.
    * @return an instance of Socket.
    */
   public static Socket getSocket(InetAddress inet, int port, long timeout,
         int sendBuffer, int receiveBuffer)
         throws IOException {
      Socket connection = null;
      String javaVersion = System.getProperty(mesg1);
      if (versionWithThreads(javaVersion)) {
         SocketThread thread = new SocketThread(inet, port, timeout, sendBuffer, receiveBuffer);
         connection = waitForANewSocket(timeout, thread);
      } else {
         connection = createSpecialSocket(inet, port, timeout, sendBuffer, receiveBuffer, null, 0);
      }
      return connection;
   }
   
   public static Socket getSocket(String hostName, int port,
         long timeout, String proxyHostName, int proxyPort,
         String proxyUsername, String proxyPassword, String proxyType)
         throws IOException {
      Socket connection = null;
      String javaVersion = System.getProperty(mesg1);
      if (versionWithThreads(javaVersion)) {
         SocketThread thread = null;
         try {
            InetAddress inet = InetAddress.getByName(hostName);
            thread = new SocketThread(inet, port, timeout, proxyHostName,
                  proxyPort, proxyUsername, proxyPassword, proxyType);
         } catch (Exception enfex) {
            thread = new SocketThread(hostName, port, timeout, proxyHostName,
                  proxyPort, proxyUsername, proxyPassword, proxyType);
         }
         connection = waitForANewSocket(timeout, thread);
      } else {
         InetAddress inet = InetAddress.getByName(hostName);
         SocketThread thread = new SocketThread(inet, port, timeout, 
               proxyHostName,proxyPort, proxyUsername, proxyPassword,
               proxyType);
         try{
            connection = thread.getSocketUsingProxy();
            if(connection == null){
               throw new Exception(mesg0);      
            }
         } catch (Exception e) {
            throw new IOException(e.getMessage());
         }         
      }
      return connection;
   }
   
   /**
    * Returns a Socket by trying to connect within the given time period.
    * throws IOException with message if it times out or gets any other error.
    * @return an instance of Socket.
    */
   public static Socket getSocket(String hostName, int port, long timeout) throws IOException {
   		InetAddress inet = InetAddress.getByName(hostName);
   		return getSocket(inet, port, timeout);
   }
   
   /**
    * Returns a Socket by trying to connect within the given time period.
    * throws IOException with message if it times out or gets any other error.
    * @return an instance of Socket.
    */
   public static Socket getSocket(String hostName, int port, long timeout,
         int sendBuffer, int receiveBuffer) throws IOException {
   		InetAddress inet = InetAddress.getByName(hostName);
   		return getSocket(inet, port, timeout, sendBuffer, receiveBuffer);
   }

   /**
    * Connects with a send and receive buffer size.
    * 
    * @param inet an InetAddress of the host to connect to.
    * @param port the port to connect to.
    * @param timeout time to stop trying to connect.
    * @param sendBuffer the send buffer size to use.
    * @param receiveBuffer the receive buffer size to use.
    * @param localhost the local address to bind to, or null.
    * @param localport the local port to bind to.
    * @return a Socket.
    * @throws IOException if it cannot connect or timeout is arrived.
    */
   private static Socket createSpecialSocket(InetAddress inet, int port, long timeout, 
         int sendBuffer, int receiveBuffer, InetAddress localhost, int localport) throws IOException {
      Socket sock = null;
      try {
         // Use reflection to avoid the dependency.
         Class sockClass = Class.forName(mesg6);
         sock = (Socket) sockClass.newInstance();
         // To call the bind method.
         Class socketAddress = Class.forName(mesg7);
         Class[] cBind = { socketAddress };
         // To call the connect method
         Class[] cConnect = { socketAddress, Integer.TYPE };
         
         // To create the InetSocketAddress.
         Class internet = Class.forName(mesg4);
         Class[] cParams = { internet, Integer.TYPE };
         Class inetSocketAddress = Class.forName(mesg5);
         Constructor cnInetSocketAddress = (Constructor) inetSocketAddress
               .getConstructor(cParams);
         Object[] args = new Object[2];
         // If there's a local address/port defined, then create an InetSocketAddress.
         if(localhost != null) {
           	args[0] = localhost; args[1] = new Integer(localport);
         	Object local = cnInetSocketAddress.newInstance(args);
            // Call to the bind method of Socket class
            Object[] argsBind = new Object[1];
            argsBind[0] = local;
            Method bindMethod = (Method) sockClass.getMethod(mesg8, cBind);
            // Bind to the local address/port.
            bindMethod.invoke(sock, argsBind);
         }
         // Connect to the other host port
         args[0] = inet; args[1] = new Integer(port);
         Object socketadd = cnInetSocketAddress.newInstance(args);
         // Call to the connect method of Socket class
         Object[] argsConnect = new Object[2];
         argsConnect[0] = socketadd;
         argsConnect[1] = new Integer((int)timeout);
         Method connectMethod = (Method) sockClass.getMethod(mesg9, cConnect);
         connectMethod.invoke(sock, argsConnect);
         
         // If the values are set to 0, don't change them.
         if (sendBuffer > 0) {
            sock.setSendBufferSize(sendBuffer);
         }
         if (receiveBuffer > 0) {
            sock.setReceiveBufferSize(receiveBuffer);
         }
      } catch (Exception cnfe) {
         throw new IOException(cnfe.getMessage());
      }

      return sock;
   }

   private static final char[] toKeyChars(String s) {
      char[] key = s.toCharArray();
      if (key.length < 2) {
         key[0] ^= 55;
      }
      return key;
   }

   private static final String decodeMessage(char[] key) {
      char[] result = key;
      for (int i=0; i<result.length; i++) {
         switch(i%5) {
         case 0: result[i] ^= 48; break;
         case 1: result[i] ^= 116; break;
         case 2: result[i] ^= 99; break;
         case 3: result[i] ^= 126; break;
         default: result[i] ^= 55;
         }
      }
      return (new String(result)).intern();
   }

   
   /**
    * Thread that do the connection to the other host.
    *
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
       private int sendBuffer = -1;
       private int receiveBuffer = -1;
       
       private boolean useProxy = false;
       private String proxyHostname;
       private int proxyPort = 1080;  //Default value
       private String proxyUsername;
       private String proxyPassword;
       private String proxyType = proxyMesg0;
       private String host = null;
       private SleepThread sleepThread = null;
       private static final String proxyMesg0 = decodeString(prepareChars(""));
       private static final String proxyMesg1 = decodeString(prepareChars(""));
       private static final String proxyMesg2 = decodeString(prepareChars(""));
      
       /**
        * Socket Thread constructor to connect to the inet address.
        * @param inet the InetAddress to connect to.
        * @param port the port to try to connect.
        */
       public SocketThread(InetAddress inet, int port, long timeout){
          this.inet = inet;
          this.port = port;
          this.timeout = timeout;
       }
       
       public SocketThread(String host, int port, long timeout){
          this.host = host;
          this.port = port;
          this.timeout = timeout;
       }
       
       /**
         * Socket Thread constructor to connect to the inet address and set
         *  buffer sizes.
         * @param inet the InetAddress to connect to.
         * @param port the port to try to connect.
         * @param sendBuffer the send buffer size.
         * @param receiveBuffer the receive buffer size.
         */
       public SocketThread(InetAddress inet, int port, long timeout, int sendBuffer, int receiveBuffer){
            this.inet = inet;
            this.port = port;
            this.timeout = timeout;
            this.sendBuffer = sendBuffer;
            this.receiveBuffer = receiveBuffer;
       }
       
       /**
        * Socket Thread constructor to connect to the inet address and using 
        * an specific Address and Port.
        * @param inet the InetAddress to connect to.
        * @param port the port to try to connect.
        */
       public SocketThread(InetAddress inet, int port, InetAddress local, int localPort, long timeout){
          this.inet = inet;
          this.port = port;
          this.local = local;
          this.localPort = localPort;
          this.timeout = timeout;
       }
       
       /**
         * Socket Thread constructor to connect to the inet address with a
         * local port/address and set
         *  buffer sizes.
         * @param inet the InetAddress to connect to.
         * @param port the port to try to connect.
         * @param sendBuffer the send buffer size.
         * @param receiveBuffer the receive buffer size.
         */
       public SocketThread(InetAddress inet, int port, InetAddress local, int localPort, long timeout, int sendBuffer, int receiveBuffer){
            this.inet = inet;
            this.port = port;
            this.local = local;
            this.localPort = localPort;
            this.timeout = timeout;
            this.sendBuffer = sendBuffer;
            this.receiveBuffer = receiveBuffer;
       }
       
       /**
        * Socket Thread constructor to connect to the inet address using a proxy.
        * @param inet the InetAddress to connect to.
        * @param port the port to try to connect.
        * @param proxyHostname the Host to act as proxy.
        * @param proxyPort the port to use in the proxy host. 
        * @param proxyUsername the username to use in the proxyhost.
        * @param proxyPassword the password to use in the proxy host.
        */
       public SocketThread(InetAddress inet, int port, long timeout, 
               String proxyHostname, int proxyPort,
               String proxyUsername, String proxyPassword, 
               String proxyType){
           this(inet,port,timeout);
           
           this.useProxy = true;
           this.proxyHostname = proxyHostname;
           this.proxyUsername = proxyUsername;
           this.proxyPort = proxyPort;
           this.proxyPassword = proxyPassword;
           this.proxyType = proxyType;
       }
       
       /**
        * Socket Thread constructor to connect to the host using a proxy.
        * @param host the host to connect to.
        * @param port the port to try to connect.
        * @param proxyHostname the Host to act as proxy.
        * @param proxyPort the port to use in the proxy host. 
        * @param proxyUsername the username to use in the proxyhost.
        * @param proxyPassword the password to use in the proxy host.
        */
       public SocketThread(String host, int port, long timeout, 
               String proxyHostname, int proxyPort,
               String proxyUsername, String proxyPassword, 
               String proxyType){
           this(host,port,timeout);
           
           this.useProxy = true;
           this.proxyHostname = proxyHostname;
           this.proxyUsername = proxyUsername;
           this.proxyPort = proxyPort;
           this.proxyPassword = proxyPassword;
           this.proxyType = proxyType;
       }
       
       @Override
       public void run() {
          Socket conn = null;
          running = true;
           
          // While it is running, try to connect
          while (running) {
              try{
                  if (local == null) {
                     if(!useProxy){
                        conn = new Socket(inet, port);     
                     }else{       
                        conn = getSocketUsingProxy();
                     }
                     // null when the proxy could not connect; try again
                     if(conn == null){
                        continue;
                     }

                 	 // Modify the buffer sizes if needed.
                 	 setBufferSizes(conn);
                     	                        
                     running = false;
                 } else {
                    conn = new Socket(inet, port, local, localPort);
                      // Modify the buffer sizes if needed.
                    setBufferSizes(conn);
                    running = false;  
                 }
             } catch (ConnectException ce) {
                continue; // If not connection, just continue trying.
             } catch (IOException ioexc) {
                exception = ioexc;
                running = false;
                break;
             } catch (Exception e){
                e.printStackTrace();
                exception = new IOException(e.getMessage());
                running = false;
                break;
             }
          }
          this.connection = conn;
          this.sleepThread.setStop(true);
       }
       
       public Socket getSocketUsingProxy() throws Exception{
          Proxy proxy = null;
          Socket conn = null;
          
          // Fall back to the default proxy type if none is set.
          if(proxyType == null){
             proxyType = proxyMesg0;
          }
          
          // Create the proxy for the configured type
          if(proxyType.equals(proxyMesg1)){
             proxy = new ProxyHTTP(proxyHostname, proxyPort);
             ((ProxyHTTP)proxy).setUserPasswd(proxyUsername,proxyPassword);
          }else if(proxyType.equals(proxyMesg0)){
             proxy = new ProxySOCKS5(proxyHostname,  proxyPort);
             ((ProxySOCKS5)proxy).setUserPasswd(proxyUsername,proxyPassword);
          }else{
             throw new Exception(proxyMesg2);
          }
          
          // Resolve the host to connect to
          String host = null;
          if(inet == null){
             host = this.host;
          }else{
             host = inet.getHostAddress();
          }
          // Try to connect to the server
          try {
             proxy.connect(null,host,port, timeout);
             // Get the connected socket
             
         	conn = proxy.getSocket();
             }
             catch(Exception e) {
                 conn = null;
             }
         return conn;
       }
       
       /**
        * Returns true if there was a connection, false if not.
        * @return a boolean for the connection status.
        */
       public boolean isConnected(){
          if(this.connection == null){
             return false;
          }else{
           return true;
          }
       }
       
       /**
        * Returns when the thread is running or not.
        * @return a boolean for the running status.
        */
       public boolean isRunning(){
          return this.running;
       }
       
       /**
        * Sets whether the thread keeps running.
        * @param value a boolean with the status of the thread.
        */
       public void setRunning(boolean value){
           this.running = value;
        }

       /**
        * Returns true if there was error during connection process.
        * @return a boolean for the error status.
        */
       public boolean isError(){
           if(exception != null){
               return true;
           }
           return false;
       }
       
       /**
        * Returns the socket if it was created.
        * @return a Socket.
        */
       public Socket getSocket(){
           return connection;
       }
       
       /**
        * Returns the exception if it was generated.
        * @return an IOException.
        */
       public IOException getException(){
           return exception;
       }
       
       /**
        * Set the send and receive buffer sizes.
        * @param conn a socket that will be set.
        * @throws SocketException if a buffer size cannot be set.
        */
       private void setBufferSizes(Socket conn) throws SocketException{
          if (this.sendBuffer > 0) {
          	conn.setSendBufferSize(this.sendBuffer);
          }
          if (this.receiveBuffer > 0) {
          	conn.setReceiveBufferSize(this.receiveBuffer);
          }
       }
       
       /**
        * Sets the SleepThread that will be used by the SocketThread to 
        * stop the timer.
        * @param sleepThread the timer thread.
        */
       private void setSleepThread(SleepThread sleepThread){
          this.sleepThread = sleepThread;
       }
		 private static final char[] prepareChars(String s) {
			  char[] key = s.toCharArray();
			  if (key.length < 2) {
			      key[0] ^= 102; 
			  }
			  return key;
		  }
	
		  private static final String decodeString(char[] key) {
			  char[] result = key;
			  for (int i=0; i<result.length; i++) {  
			      switch(i%5) {
			      case 0: result[i] ^= 96; break;         	 
			      case 1: result[i] ^= 75; break;   	         	 
			      case 2: result[i] ^= 101; break;         	 
			      case 3: result[i] ^= 124; break;         	 
			      default: result[i] ^= 102;
			      }
			  }
			  return (new String(result)).intern();
		  	}
	   }
       
   static class SleepThread extends Thread{
      // read in a busy loop by another thread
      private volatile boolean stop = false;
      private long delay = 0;
      
      SleepThread(boolean stop, long delay){
         this.stop = stop;
         this.delay = delay;
      }
      public void setStop(boolean stop){
         this.stop = stop;
         if(stop){
            try{
               this.interrupt();
            }catch(Exception iex){}
         }
      }
      public boolean getStop(){
         return this.stop;
      }
      public long getDelay(){
         return this.delay;
      }
      public void setDelay( long delay){
         this.delay = delay;
      }
      @Override
      public void run(){
         try {
            sleep(delay);
            stop = true;
         } catch (InterruptedException e) {
            stop = true;
         }
      }
 	}
}
