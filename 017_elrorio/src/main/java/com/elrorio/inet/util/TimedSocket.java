package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;

public class TimedSocket {

  public static int pollEnabled = 0;

  protected static final int POLL_DELAY = 50;

  public TimedSocket() {
  }

  public static Socket getSocket(InetAddress address, int port, InetAddress localBindAddr, int localPort, int msecs) throws IOException {
    SocketThread st;

    // Create a thread for this connection
    st = new SocketThread(address, port, localBindAddr, localPort, msecs);
    st.start();

    int elapsed = 0;

    // Wait for thread to get connection
    while (true) {

      // Connected, get socket from thread
      if (st.isConnected()) {
        Socket s =  st.getSocket();
        st = null;
        return s;
      }

      if (pollEnabled == 0) {

        // Exception occurred, throw it
        if (st.isError()) {
          IOException ex = st.getException();
          st.setRunning(false);
          st = null;
          throw ex;

          // Give thread a chance to run
        } else {

          try {
            Thread.sleep(POLL_DELAY);
          } catch (InterruptedException ex) {
          }

          elapsed += POLL_DELAY;

          if (msecs > 0 && (pollEnabled != 0 || elapsed > msecs)) {

            // Connection timed out, throw exception
            st.setRunning(false);

            if (pollEnabled == 0) {
              st = null;
              throw new InterruptedIOException(decode("") + msecs + decode(""));
            }
          }

        }
      }

    }
  }


  public static Socket getSocket(InetAddress address, int port, int msecs) throws IOException {
    SocketThread st;

    // Create a thread for this connection
    st = new SocketThread(address, port, msecs);
    st.start();

    int elapsed = 0;

    // Wait for thread to get connection
    while (true) {

      // Connected, get socket from thread
      if (st.isConnected()) {
        Socket s =  st.getSocket();
        st = null;
        return s;
      }

      if (pollEnabled == 0) {

        // Exception occurred, stop the thread and throw it
        if (st.isError()) {
          st.setRunning(false);
          IOException ex = st.getException();
          st = null;
          throw ex;

          // Give thread a chance to run
        } else {

          try {
            Thread.sleep(POLL_DELAY);
          } catch (InterruptedException ex) {
          }

          elapsed += POLL_DELAY;

          if (msecs > 0 && (pollEnabled != 0 || elapsed > msecs)) {

            // Connection timed out, throw exception
            st.setRunning(false);

            if (pollEnabled == 0) {
              st = null;
              throw new InterruptedIOException(decode("") + msecs + decode(""));
            }
          }

        }
      }

    }
  }

  public static Socket getSocket(String host, int port, int msecs) throws IOException {
    InetAddress addr = InetAddress.getByName(host);
    return getSocket(addr, port, msecs);
  }
  
  private static String decode(String s){
              char[] chars = s.toCharArray();
              char[] keys = {33, 8, 108, 62, 80};
              for (int i=0; i<chars.length; i++){
                chars[i] ^= keys[i%keys.length];
              }
              return new String(chars);
          }
}
