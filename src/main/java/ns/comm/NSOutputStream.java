/*
 * Writes integers and byte ranges to the wrapped stream held in the public out field, which
 * callers may also use directly; multi-byte integers go out most significant byte first.
 */
package ns.comm;

import java.io.IOException;
import java.io.OutputStream;

public class NSOutputStream {

  public NSOutputStream(OutputStream os)
  {
    out = os;
  }


  public NSOutputStream(OutputStream os, int size)
  {
  }

  /**
   * For 0x01020304 the four bytes written are 01, 02, 03, 04.
   */
  public void writeInt32(int b) throws IOException {
    out.write((b >>> 24) & 0xFF);
    out.write((b >>> 16) & 0xFF);
    out.write((b >>>  8) & 0xFF);
    out.write((b >>>  0) & 0xFF);
  }

  /**
   * Only the low 16 bits are written, high byte first: 0x12345678 gives 56 then 78.
   */
  public void writeInt16(int b) throws IOException {
    out.write((b >>>  8) & 0xFF);
    out.write((b >>>  0) & 0xFF);
  }

  public void writeByte(int b) throws IOException {
    out.write(b);
  }

  public void writeBytes(byte[] b) throws IOException {
    out.write(b);
  }

  public void writeBytes(byte[] b, int len) throws IOException {
    out.write(b, 0, len);
  }

  public void writeBytes(byte[] b, int offset, int len) throws IOException {
    out.write(b, offset, len);
  }

  public void flush()  throws IOException  {
    out.flush();
  }

  public void close()  throws IOException  {
    out.close();
  }

  public OutputStream out=null;

  static String ClassVersion="$Revision: #1 $";
  static String ClassDate ="$JustDate:  9/23/01 $";
}
