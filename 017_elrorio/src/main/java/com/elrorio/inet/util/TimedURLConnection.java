package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Utility class that obtains the OutputStream or InputStream of a URLConnection in a separate thread
 * and waits for it, up to an optional timeout.
 *
 */
public class TimedURLConnection {

  private static final int POLL_DELAY = 100;

  public TimedURLConnection() {
  }


  public static OutputStream getOutputStream(URLConnection urlc, final int msecs) throws IOException {
    OutputStreamThread ost;

    // Create a thread for this connection
    ost = new OutputStreamThread(urlc);
    ost.start();

    int elapsed = 0;

    // Wait for thread to open the stream
    while (true) {

      // Connected, get stream from thread
      if (ost.isConnected()) {
        OutputStream out = ost.getOutputStream();
        ost = null;
        return out;
      }

      if (TimedSocket.pollEnabled == 0) {

        // Exception occurred, throw it
        if (ost.isError()) {
          IOException ex = ost.getException();
          ost = null;
          throw ex;

          // Give thread a chance to run
        } else {

          try {
            Thread.sleep(POLL_DELAY);
          } catch (InterruptedException ex) {
            ost.abandon();
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(urlc.getURL().toString());
          }

          elapsed += POLL_DELAY;

          if (msecs > 0 && (TimedSocket.pollEnabled != 0 || elapsed > msecs)) {

            if (TimedSocket.pollEnabled == 0) {
              // Connection timed out, throw exception
              IOException ex = new InterruptedIOException(decode("") + urlc.getURL());
              ost.abandon();
              ost = null;
              throw ex;
            }

          }

        }
      }

    }
  }


  public static InputStream getInputStream(URLConnection urlc, final int msecs) throws InterruptedIOException, IOException {
    InputStreamThread ist;

    // Create a thread for this connection
    ist = new InputStreamThread(urlc);
    ist.start();

    int elapsed = 0;

    // Wait for thread to open the stream
    while (true) {

      // Connected, get stream from thread
      if (ist.isConnected()) {
        InputStream in = ist.getInputStream();
        ist = null;
        return in;
      }

      if (TimedSocket.pollEnabled == 0) {

        // Exception occurred, throw it
        if (ist.isError()) {
          IOException ex = ist.getException();
          ist = null;
          throw ex;

          // Give thread a chance to run
        } else {

          try {
            Thread.sleep(POLL_DELAY);
          } catch (InterruptedException ex) {
            ist.abandon();
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(urlc.getURL().toString());
          }

          elapsed += POLL_DELAY;

          if (msecs > 0 && (TimedSocket.pollEnabled != 0 || elapsed > msecs)) {

            if (TimedSocket.pollEnabled == 0) {
              // Connection timed out, throw exception
              IOException ex = new InterruptedIOException(decode("") + urlc.getURL());
              ist.abandon();
              ist = null;
              throw ex;
            }

          }

        }
      }

    }
  }
  
  private static String decode(String s){
              char[] chars = s.toCharArray();
              char[] keys = {10, 15, 93, 107, 50};
              for (int i=0; i<chars.length; i++){
                chars[i] ^= keys[i%keys.length];
              }
              return new String(chars);
          }
}
