/*
 * Copies a stream to a target in blocks of the connection's buffer size. After every block it
 * flushes and fires a progress event, and at the end it returns the number of bytes copied. It
 * stops at end of input or when the connection reports cancellation.
 */
package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.TransferProgressEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLHandshakeException;

/** 传输字节流 */
class PlainStreamTransfer extends StreamTransfer {
 final Connection2 connection;

 /**
  * 创建字节流传输
  */
 public PlainStreamTransfer(Connection2 connection) {
     super(connection, 2);
     this.connection = connection;
 }

 /**
  * {@inheritDoc}
  * <p/>
  * Copies the stream in buffered blocks, reporting progress after each block
  * and stopping when the transfer is cancelled.
  */
 @Override
 public long transfer(InputStream source, OutputStream target, String newURI, int type, long offsetBase, long progressBase) throws com.elrorio.inet.ftp2.FtpException {
     byte[] buffer = new byte[Connection2.getBufferSize(connection)];
     long totalBytesTransferred = 0; //how many bytes were transferred so far
     try {
         int bytesRead = source.read(buffer);
         // Cancellation is checked after each read, so once the connection is cancelled the block
         // just read is not written.
         while (bytesRead != -1 && !connection.isCancelled()) {
             target.write(buffer, 0, bytesRead);
             target.flush();
             totalBytesTransferred += bytesRead;
             // progressBase is added, so each event shows the running total on top of the starting
             // amount supplied by the caller.
             connection.fireTransferProgress(new TransferProgressEvent(connection, newURI, newURI, type, totalBytesTransferred + progressBase, offsetBase));
             bytesRead = source.read(buffer);
         }

         return totalBytesTransferred;
     } catch (IOException e) {
         // An SSL handshake failure returns 0; every other I/O error becomes an FtpException.
         if (e instanceof SSLHandshakeException) {
             return 0;
         }
         throw new com.elrorio.inet.ftp2.FtpException(e.getMessage(), e);
     }
 }
}
