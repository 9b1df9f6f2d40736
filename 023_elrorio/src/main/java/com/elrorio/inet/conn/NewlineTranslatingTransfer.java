/*
 * Copies a stream byte by byte, replacing one line separator with another and converting every
 * other byte between the connection's remote and local encodings. With direction 0, the separator
 * read from the system property named by translationPair[0] is replaced by translationPair[1], and
 * bytes are converted from remote to local. Any other direction value does the reverse. Output is
 * collected in memory and written to the target once the output count reaches a threshold based on
 * the connection's buffer size. Progress events go to the connection's listeners.
 */
package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.TransferProgressEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.net.ssl.SSLHandshakeException;

class NewlineTranslatingTransfer extends StreamTransfer {
 final Connection2 connection;

 /**
  * Element 0 is used as a system property name that yields the local separator; element 1 is the
  * separator used on the remote side.
  */
 private static final String[] translationPair;
 static {
     String pair1 = xorDecode(toXorChars(""));
     String pair2 = xorDecode(toXorChars(""));
     translationPair = new String[] {pair1, pair2};
 }

 /**
  * 创建换行转换传输
  */
 public NewlineTranslatingTransfer(Connection2 connection) {
     super(connection, 1);
     this.connection = connection;
 }

 /**
  * {@inheritDoc}
  * <p/>
  * Transfers a file translating line separators and converting the other
  * bytes between the connection's encodings; stops when the transfer is aborted.
  */
 @Override
 public long transfer(InputStream source, OutputStream outstream, String fileName, int direction, long offsetBase, long progressBase) throws com.elrorio.inet.ftp2.FtpException {
     try {

         Properties systemProperties = System.getProperties();

         String localNewline = systemProperties.getProperty(translationPair[0]);

         long totalBytesTransferred = 0;
         String serverSent = null;

         String usedByServer = null;
         if (direction == 0) {
             serverSent = localNewline;
             usedByServer = translationPair[1];
         } else {
             serverSent = translationPair[1];
             usedByServer = localNewline;
         }

         // matched counts how many leading bytes of serverSent the most recent input bytes have
         // matched; those bytes are held back until the match either completes or breaks.
         int found = -1;
         int matched = 0;
         long threshold = totalBytesTransferred + Connection2.getBufferSize(connection);

         ByteArrayOutputStream cache = new ByteArrayOutputStream();


         while ((found = source.read()) != -1 && !Connection2.isAborted(connection)) {
             // getBytes uses the platform default charset. Example: if serverSent is the two bytes
             // A B and the input is A then C, A is held with matched=1. When C breaks the match, A
             // is written, then C is written without encoding conversion and is not tested as the
             // start of a new match.
             if (found == serverSent.getBytes()[matched]) {
                 matched++;
                 if (matched == serverSent.getBytes().length) {
                     // A full match writes the replacement separator, and the count grows by the
                     // replacement's length, so totals measure output bytes rather than bytes
                     // read.
                     cache.write(usedByServer.getBytes());
                     matched = 0;
                     totalBytesTransferred += usedByServer.getBytes().length;
                 }
             } else {
                 if (matched > 0) {
                     cache.write(serverSent.getBytes(), 0, matched);
                     totalBytesTransferred += matched;
                     matched = 0;
                 } else {
                     // convert the byte between the connection's encodings
                     if (direction == 0) {
                         // Only bytes that are outside any separator match reach this conversion.
                         found = Connection2.convertByte(found, connection.getRemoteEncoding(), connection.getLocalEncoding());
                     } else {
                         found = Connection2.convertByte(found, connection.getLocalEncoding(), connection.getRemoteEncoding());
                     }
                 }
                 cache.write(found);
                 totalBytesTransferred++;
             }

             // write cached buffer if threshold reached
             if (totalBytesTransferred >= threshold) {
                 outstream.write(cache.toByteArray());
                 outstream.flush();
                 cache.reset();

                 // report progress and update threshold
                 if (connection.hasProgressListeners()) {
                     connection.fireTransferProgress(new TransferProgressEvent(this, fileName, fileName, direction, totalBytesTransferred + progressBase, offsetBase));
                     threshold = totalBytesTransferred + Connection2.getBufferSize(connection);
                 }
             }
         }

         // Writes whatever is still cached when the loop stops, either at end of input or after an
         // abort.
         byte[] endingBuffer = cache.toByteArray();
         if (endingBuffer != null && endingBuffer.length > 0) {
             outstream.write(endingBuffer);
             cache.reset();
         }

         outstream.flush();
         // Unlike the report inside the loop, this final event is fired whether or not listeners
         // are registered.
         connection.fireTransferProgress(new TransferProgressEvent(this, fileName, fileName, direction, totalBytesTransferred + progressBase, offsetBase));
         return totalBytesTransferred;

     } catch (IOException e) {
         // An SSL handshake failure returns 0 instead of raising an error; other I/O errors are
         // wrapped in FtpException.
         if (e instanceof SSLHandshakeException) {
             return 0;
         }
         throw new com.elrorio.inet.ftp2.FtpException(e.getMessage(), e);
     }
 }

 // 解码混淆的字符串
 private static char [] toXorChars(String source) {
     char [] xorChars = source.toCharArray();
     if (xorChars.length < 2) xorChars[0] ^= 13;
     return xorChars;
 }


 /**
  * Each char is XORed in place with a key that repeats every five positions, and the result is
  * interned.
  */
 private static String xorDecode(char[] codes) {
     for (int i = 0, l = codes.length; i < l; i++) {
         int ch;
         switch(i % 5) {
             case 0:
                 ch = 10; break;
             case 1:
                 ch = 124; break;
             case 2:
                 ch = 34; break;
             case 3:
                 ch = 118; break;
             default:
                 ch = 13;
         }
         codes[i] ^= ch;
     }
     return new String(codes).intern();
 }
}
