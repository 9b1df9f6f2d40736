/*
 * Runs as a thread that forwards local input to the remote stream one byte at a time, flushing
 * after each byte. After each write it notifies listeners with the running total and a count of 1.
 * It stops at end of local input, on an interrupt seen between reads, or on an IOException.
 */
package com.elrorio.inet.bsd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Used internally to handle sending characters to the remote host.
 */
public class InputWriter
    extends Thread {

  private InputStream localInput;
  private OutputStream remoteInput;
  private Vector _bsdListeners = null;

  /**
   * Used internally to create this Thread.
   */
  public InputWriter( InputStream localInput
                      , OutputStream remoteInput
                      , Vector bsdListeners ) {

    super();

    this.localInput = localInput;
    this.remoteInput = remoteInput;
    this._bsdListeners = bsdListeners;
  }


  public void run() {

    int ch;
    long total = 0;
  	
    try {
      // interrupted() clears the flag, and it is checked only before each read, not during one.
      while ( !interrupted() ) {
        ch = localInput.read();

        if ( ch != -1 ) {
          total++;
          remoteInput.write( ch );
          remoteInput.flush();
          // Fired after the write, so the third byte sent yields the event (3, 1).
          fireBytesTransmitted( total, 1 );
        } else {
          break;
        }
      }
    } catch ( IOException e ) {
      e.printStackTrace();
    }
  }


  protected void fireBytesTransmitted( long total, int bytes ) {

    Vector thisList;
    BsdBytesTransmittedEvent thisEvent;
    int elem;

    synchronized ( this ) {
      // Dispatch runs over a copy, so listener changes made meanwhile do not disturb the loop.
      thisList = (Vector) _bsdListeners.clone();
    }


    thisEvent = new BsdBytesTransmittedEvent( this, total, bytes );

    for ( elem = 0; elem < thisList.size(); elem++ ) {
      ( (BsdListener) thisList.elementAt( elem ) ).bytesTransmitted( thisEvent );
    }
  }
}
