/*
 * Runs as a thread that copies bytes from the remote input stream to the local output stream until
 * end of stream. It flushes after each chunk and notifies listeners before each write with the
 * running byte total and the chunk size. The listener Vector is shared with the creator, and each
 * notification uses a clone of it.
 */
package com.elrorio.inet.bsd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Used internally to handle reading characters from the remote host.
 */
public class OutputReader
    extends Thread {

  private InputStream remoteOutput;
  private OutputStream localOutput;
  private Vector _bsdListeners = null;

  private int bytesCount;
  private int singleByte;
  private byte[] buffer = new byte[1024];
  private long total = 0;

  /**
   * Used internally to create this thread.
   */
  public OutputReader( InputStream remoteOutput
                       , OutputStream localOutput
                       , Vector bsdListeners ) {

    super();

    this.remoteOutput = remoteOutput;
    this.localOutput = localOutput;
    this._bsdListeners = bsdListeners;
  }


  public void run() {

    try {
      // A read result of -1 ends the loop. An IOException prints its trace and ends the thread.
      while ( ( bytesCount = remoteOutput.read( buffer ) ) != -1 ) {
        total += bytesCount;
        
        // A zero-length read falls back to a single-byte read, and a negative result there ends
        // the loop. For example, reads of 100 and then 50 bytes fire events (100, 100) and then
        // (150, 50).
        if ( bytesCount == 0 ) {
          singleByte = remoteOutput.read();
          
          if ( singleByte < 0 ) {
            break;
          } else {
            total += 1;
            fireBytesReceived( total, 1 );
  
          	localOutput.write( singleByte );
          	localOutput.flush();
          }
        } else {
        	fireBytesReceived( total, bytesCount );
       
        	localOutput.write( buffer, 0, bytesCount );
        	localOutput.flush();
        }
      }
    } catch ( IOException e ) {
      e.printStackTrace();
      return;
    }
  }


  protected void fireBytesReceived( long total, int bytes ) {

    Vector thisList;
    BsdBytesReceivedEvent thisEvent;
    int i;

    synchronized ( this ) {
      // Cloning lets listeners added or removed during dispatch leave the current pass unchanged.
      thisList = (Vector) _bsdListeners.clone();
    }

    thisEvent = new BsdBytesReceivedEvent( this, total, bytes );

    for ( i = 0; i < thisList.size(); i++ ) {
      ( (BsdListener) thisList.elementAt( i ) ).bytesReceived( thisEvent );
    }
  }
}
