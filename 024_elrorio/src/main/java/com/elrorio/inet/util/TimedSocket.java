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

   private static final String[] encodedStrings = {
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars(""))};

   public static Socket getSocket(InetAddress inet, int port, InetAddress local, int localPort, long timeout) throws IOException {
      Socket toReturn = null;
      String version = System.getProperty(encodedStrings[1]);
      if (versionWithThreads(version)) {
         SocketThread thread = new SocketThread(inet, port, local, localPort, timeout);
         toReturn = waitForANewSocket(timeout, thread);
      } else {
         toReturn = createSpecialSocket(inet, port, timeout, 0, 0, local, localPort);
      }
      return toReturn;
   }

   private static boolean versionWithThreads(String version) {
      boolean toReturn = false;
      if (version.startsWith(encodedStrings[5]) ||
            version.startsWith(encodedStrings[4]) ||
            version.startsWith(encodedStrings[3]) ||
            version.startsWith(encodedStrings[2])) {
         toReturn = true;
      }
      return toReturn;
   }

   public static Socket getSocket(InetAddress inet, int port, InetAddress local, int localPort,
                                  long timeout, int sendBuffer, int receiveBuffer) throws IOException {
      Socket toReturn = null;
      String version = System.getProperty(encodedStrings[1]);
      if (versionWithThreads(version)) {
         SocketThread thread = new SocketThread(inet, port, local, localPort, timeout, sendBuffer, receiveBuffer);
         toReturn = waitForANewSocket(timeout, thread);

      } else {
         toReturn = createSpecialSocket(inet, port, timeout, sendBuffer, receiveBuffer, local, localPort);
      }
      return toReturn;
   }

   public static Socket getSocket(InetAddress inet, int port, long timeout) throws IOException {
      Socket toReturn = null;
      String version = System.getProperty(encodedStrings[1]);
      if (versionWithThreads(version)) {
         SocketThread thread = new SocketThread(inet, port, timeout);
         toReturn = waitForANewSocket(timeout, thread);
      } else {
         //Use reflection and special Socket, which can be configured with timeout
         toReturn = createSpecialSocket(inet, port, timeout, 0, 0, null, 0);
      }
      return toReturn;
   }

   private static Socket waitForANewSocket(final long timeout, final SocketThread thread) throws IOException {
      final long delay = timeout;
      final SleepThread sleepThread = new SleepThread(false, delay);
      //In any case we have to use thread for establishing connection
      thread.setSleepThread(sleepThread);
      thread.start();
      sleepThread.start();
      //Wait for conditions(stop = true from one of threads)
      while (sleepThread.getStop() != true) {
         // Do Nothing
      }

      //Check status of socket thread, it could be successfully connected, or
      //an exception could occur, or it could still running(so timeout occurred)

      //If there were no exception
      if (thread.isConnected() == true) {
         //Immediately return connection(not interrupt sleep thread)
         return thread.getSocket();
      }

      //Otherwise(exception, or timeout)
      //Test for exception
      if (thread.isError() == true) {
         //Get exception, stop thread, and rethrow the exception
         final IOException ioex = thread.getException();
         thread.setRunning(false);
         throw ioex;

      } else {
         thread.setRunning(false);
         //Otherwise it should be a timeout condition, and no connection
         throw new InterruptedIOException(encodedStrings[13] + delay + encodedStrings[12]);
      }
   }

   public static Socket getSocket(InetAddress inet, int port, long timeout, int sendBuffer, int receiveBuffer) throws IOException {
      Socket toReturn = null;
      String version = System.getProperty(encodedStrings[1]);

      if (versionWithThreads(version)) {
         SocketThread thread = new SocketThread(inet, port, timeout,
               sendBuffer, receiveBuffer);

         toReturn = waitForANewSocket(timeout, thread);
      } else {
         toReturn = createSpecialSocket(inet, port, timeout, sendBuffer, receiveBuffer, null, 0);
      }

      return toReturn;
   }

   public static Socket getSocket(String hostname, int port, long timeout, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String proxyType)
         throws IOException {
      Socket toReturn = null;
      String version = System.getProperty(encodedStrings[1]);

      if (versionWithThreads(version)) {

         SocketThread thread = null;

         try {
            InetAddress inet = InetAddress.getByName(hostname);
            thread = new SocketThread(inet, port, timeout, proxyHost, proxyPort, proxyUsername, proxyPassword, proxyType);
         } catch (Exception e) {
            thread = new SocketThread(hostname, port, timeout, proxyHost, proxyPort, proxyUsername, proxyPassword, proxyType);
         }

         toReturn = waitForANewSocket(timeout, thread);
      } else {
         InetAddress inet = InetAddress.getByName(hostname);
         SocketThread thread = new SocketThread(inet, port, timeout, proxyHost, proxyPort, proxyUsername, proxyPassword, proxyType);

         try {
            toReturn = thread.getSocketUsingProxy();
            //Check if we get connection, if not throw exception
            if (toReturn == null) {
               throw new Exception(encodedStrings[0]);
            }
         } catch (Exception e) {
            throw new IOException(e.getMessage());
         }
      }


      return toReturn;
   }

   public static Socket getSocket(String hostname, int port, long timeout) throws IOException {
      //Resolve inet address
      final InetAddress inet = InetAddress.getByName(hostname);
      return getSocket(inet, port, timeout);
   }

   public static Socket getSocket(String hostname, int port, long timeout, int sendBuffer, int receiveBuffer) throws IOException {
      //Resolve inet address
      final InetAddress inet = InetAddress.getByName(hostname);
      return getSocket(inet, port, timeout, sendBuffer, receiveBuffer);
   }


   private static Socket createSpecialSocket(InetAddress inet, int port, long timeout, int sendBuffer, int receiveBuffer, InetAddress local, int localPort) throws IOException {
      Socket toReturn = null;
      Class inetSocketAddressClass;
      Class sockAdd;
      try {
         //get socket class and create an unconnected socket
         sockAdd = Class.forName(encodedStrings[11]);
         Socket socketobj = (Socket) sockAdd.newInstance();

         inetSocketAddressClass = Class.forName(encodedStrings[6]);

         //Look up the constructor of the address class
         final Class[] constructorParams = new Class[]
               {Class.forName(encodedStrings[9]), int.class};
         final Class inteclass = Class.forName(encodedStrings[8]);
         Constructor con = inteclass.getConstructor(constructorParams);
         final Object[] args = new Object[2];

         //Create local socket address
         if (local != null) {
            args[0] = local;
            args[1] = new Integer(localPort);
            final Object localAddddressObj = con.newInstance(args);
            final Method met2 = sockAdd.getMethod(encodedStrings[10], new Class[]
                  {inetSocketAddressClass});
            met2.invoke(socketobj, new Object[]{localAddddressObj});
         }

         args[0] = inet;
         args[1] = new Integer(port);
         Object socketobjAdd = con.newInstance(args);
         Object[] arrobjarr = new Object[]{socketobjAdd, new Integer((int)timeout)};
         Method met = sockAdd.getMethod(encodedStrings[7], new Class[]
               {inetSocketAddressClass, int.class});
         met.invoke(socketobj, arrobjarr);
         //Set socket buffers
         if (sendBuffer > 0) {
            socketobj.setSendBufferSize(sendBuffer);
         }
         if (receiveBuffer > 0) {
            socketobj.setReceiveBufferSize(receiveBuffer);
         }
         toReturn = socketobj;
      } catch (Exception ex) {
         throw new IOException(ex.getMessage());
      }
      return toReturn;
   }

   private static char[] toXorChars(String input) {
      char[] chars = input.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x41;
      }
      return chars;
   }

   private static String fromXorChars(char[] chars) {
      char[] newChars = null;
      int key = 0;
      for (int i = 0, length = (newChars = chars).length; length > i; ++i) {
         switch (i % 5) {
            case 0: {
               key = 54;
               break;
            }
            case 1: {
               key = 106;
               break;
            }
            case 2: {
               key = 27;
               break;
            }
            case 3: {
               key = 117;
               break;
            }
            default: {
               key = 65;
               break;
            }
         }
         newChars[i] = (char) (newChars[i] ^ key);
      }
      return new String(newChars).intern();
   }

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
      private String proxyHostname = null;
      private int proxyPort = 1080;
      private String proxyUsername = null;
      private String proxyPassword = null;
      private String proxyType = encodedStrings[0];
      private String host = null;
      private SleepThread sleepThread = null;

      private static final String[] encodedStrings = {
         fromXorChars(toXorChars("")),
         fromXorChars(toXorChars("")),
         fromXorChars(toXorChars(""))
      };

      public SocketThread(InetAddress inet, int port, long timeout) {
         this.inet = inet;
         this.port = port;
         this.timeout = timeout;
      }

      public SocketThread(String host, int port, long timeout) {
         this.host = host;
         this.port = port;
         this.timeout = timeout;
      }

      public SocketThread(InetAddress inet, int port,
                          long timeout, int sendBuffer, int receiveBuffer) {
         this.inet = inet;
         this.port = port;
         this.timeout = timeout;
         this.sendBuffer = sendBuffer;
         this.receiveBuffer = receiveBuffer;
      }

      public SocketThread(InetAddress inet, int port, InetAddress local,
                          int localPort, long timeout) {
         this.inet = inet;
         this.port = port;
         this.local = local;
         this.localPort = localPort;
         this.timeout = timeout;
      }

      public SocketThread(InetAddress inet, int port, InetAddress local,
                          int localPort, long timeout, int sendBuffer, int receiveBuffer) {
         this.inet = inet;
         this.port = port;
         this.local = local;
         this.localPort = localPort;
         this.timeout = timeout;
         this.sendBuffer = sendBuffer;
         this.receiveBuffer = receiveBuffer;
      }

      public SocketThread(InetAddress inet,
                          int port, long timeout, String proxyHost, int proxyPort,
                          String proxyUsername, String proxyPassword, String proxyType) {
         this(inet, port, timeout);
         useProxy = true;
         this.proxyHostname = proxyHost;
         this.proxyUsername = proxyUsername;
         this.proxyPort = proxyPort;
         this.proxyPassword = proxyPassword;
         this.proxyType = proxyType;
      }

      public SocketThread(String inet,
                          int port, long timeout, String proxyHost, int proxyPort,
                          String proxyUsername, String proxyPassword, String proxyType) {
         this(inet, port, timeout);
         useProxy = true;
         this.proxyHostname = proxyHost;
         this.proxyUsername = proxyUsername;
         this.proxyPort = proxyPort;
         this.proxyPassword = proxyPassword;
         this.proxyType = proxyType;
      }

      public void run() {
         Socket client = null;
         running = true;
         while (running) {
            try {
               //Try to establish connection with default socket
               if (local == null) {
                  if (useProxy == false) {
                     client = new Socket(inet, port);
                  } else {
                     client = getSocketUsingProxy();
                  }
                  if (client == null) {
                     continue;
                  }
                  setBufferSizes(client);
               } else {
                  client = new Socket(inet, port, local, localPort);
                  setBufferSizes(client);
               }
               running = false;
            } catch (ConnectException cex) {
               continue;
            } catch (IOException ioe) {
               exception = ioe;
               running = false;
            } catch (Exception ex) {
               ex.printStackTrace();
               exception = new IOException(ex.getMessage());
               running = false;
            }
            break;
         }
         //Set socket
         connection = client;
         sleepThread.setStop(true);
      }

      public Socket getSocketUsingProxy() throws Exception {
         Socket toReturn = null;
         Proxy proxy = null;

         if (proxyType == null) {
            proxyType = encodedStrings[0];
         }

         if (proxyType.equals(encodedStrings[1])) {
            ProxyHTTP proxyHTTP = new ProxyHTTP(proxyHostname, proxyPort);
            proxyHTTP.setUserPasswd(proxyUsername, proxyPassword);
            proxy = proxyHTTP;
         } else if (proxyType.equals(encodedStrings[0])) {
            ProxySOCKS5 proxySocks5 = new ProxySOCKS5(proxyHostname, proxyPort);
            proxySocks5.setUserPasswd(proxyUsername, proxyPassword);
            proxy = proxySocks5;
         } else {
            throw new Exception(encodedStrings[2]);
         }

         Socket server = null;
         String serverName = null;
         if (inet == null) {
            serverName = host;
         } else {
            serverName = inet.getHostAddress();
         }

         try {
            proxy.connect(null, serverName, port, timeout);
            server = proxy.getSocket();
         } catch (Exception ex) {
            server = null;
         }
         toReturn = server;
         return toReturn;
      }

      public boolean isConnected() {
         if (connection == null) {
            return false;
         }
         return true;
      }

      public boolean isRunning() {
         return running;
      }

      public void setRunning(boolean running) {
         this.running = running;
      }

      public boolean isError() {
         return (exception != null);
      }

      public Socket getSocket() {
         return connection;
      }

      public IOException getException() {
         return exception;
      }

      private void setBufferSizes(Socket socket) throws SocketException {
         if (sendBuffer > 0) {
            socket.setSendBufferSize(sendBuffer);
         }
         if (receiveBuffer > 0) {
            socket.setReceiveBufferSize(receiveBuffer);
         }
      }

      private void setSleepThread(SleepThread thrd) {
         sleepThread = thrd;
      }

      private static char[] toXorChars(String input) {
         char[] chars = input.toCharArray();
         if (chars.length < 2) {
            chars[0] ^= 0x3B;
         }
         return chars;
      }

      private static String fromXorChars(char[] chars) {
         char[] newChars = null;
         int key = 0;
         for (int i = 0, length = (newChars = chars).length; length > i; ++i) {
            switch (i % 5) {
               case 0: {
                  key = 80;
                  break;
               }
               case 1: {
                  key = 44;
                  break;
               }
               case 2: {
                  key = 61;
                  break;
               }
               case 3: {
                  key = 61;
                  break;
               }
               default: {
                  key = 59;
                  break;
               }
            }
            newChars[i] = (char) (newChars[i] ^ key);
         }
         return new String(newChars).intern();
      }

   }

   static class SleepThread extends Thread {
      // read in a busy loop by another thread, so it must be volatile
      private volatile boolean stop;
      private long delay;

      SleepThread(boolean stop, long toSleep) {
         this.stop = stop;
         this.delay = toSleep;
      }

      public void setStop(boolean newStop) {
         stop = newStop;
         if (newStop) {
            try {
               interrupt();
            } catch (Exception e) {
               //IGNORE, do nothing
            }
         }
      }

      public boolean getStop() {
         return stop;
      }

      public long getDelay() {
         return delay;
      }

      public void setDelay(long newDelay) {
         delay = newDelay;
      }

      public void run() {
         try {
            sleep(delay);
            //set stopping
            stop = true;
         } catch (InterruptedException e) {
            //set stopping
            stop = true;
         }
      }
   }

}
