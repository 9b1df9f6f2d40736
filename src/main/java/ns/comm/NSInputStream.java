package ns.comm;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import ns.util.Out;

/**
 * NSInputStream: An input stream wrapper for reading data items
 */
public class NSInputStream extends FilterInputStream {

  public NSInputStream(InputStream is)
  {
    super(is);
  }

  public byte readByte() throws IOException {
    return (byte) this.read();
  }

  public void readBytes(byte[] b, int offset, int len) throws IOException {
    this.read(b, offset, len);
  }

  /**
   * Reads exactly len bytes by looping, since one read may return fewer. It then zero-fills the
   * rest of b so bytes left from an earlier, longer read are cleared.
   */
  public void readBytes(byte[] b, int len) throws IOException {
    for(int s=0, count=0; s<len; s+=count) {
      count=this.read(b, s, len-s);
      if(count<0) {
        throw new EOFException();
      }
    }
    // do 0 padding the buffer
    int offset=len;
    while(offset < b.length) {
      b[offset++]=0;
    }
  }

  public int readBytes(byte[] b) throws IOException {
    return this.read(b);
  }

  /**
   * Scratch buffer shared by both string readers. It grows to the largest len requested and never
   * shrinks, so calls on one instance must not overlap.
   */
  private byte[] buf=new byte[32];

  public String readString(int len) throws IOException {
    if(buf.length<len) {
      buf=new byte[len];
    }
    // The whole buffer is cleared, not just len bytes, because the converters scan to the end of
    // the array.
    for(int i=0; i<buf.length; i++) {
      buf[i]=0;
    }
    this.readBytes(buf, len);
    return bytes2String(buf);
  }

  /**
   * will read a string upto a NULL and return the String. It will ignore the
   * rest of the String
   */
  public String readStringEx(int len) throws IOException {
    if(buf.length<len) {
      buf=new byte[len];
    }
    for(int i=0; i<buf.length; i++) {
      buf[i]=0;
    }
    this.readBytes(buf, len);
    return bytes2StringEx(buf);
  }

  /**
   * Converts the byte array of ASCII character set to Java String
   */
  private static String bytes2String(byte[] b) {
    String s ="";
    String enc = "US-ASCII";
    try {
      // Trailing zeros are dropped first, then any embedded zeros are removed, so "AB\0C\0\0"
      // yields "ABC".
      int len = b.length;
      while(len > 0 && b[len-1]==0)
        len--;
      s = new String( b,0,len,enc);
      while(true) {
        int idx=s.indexOf(0);
        if(idx > -1 )
          s = s.substring(0, idx) + s.substring(idx+1);
        else
          break;
      }
    }
    catch( Exception e) {
      Out.reportException(0, e);
      Out.write(0,"Encoding \"" +enc + "\" is invalid??");
      s = new String(b);
    }
    return s;
  }

  /**
   * Converts the byte array of ASCII character set to Java String
   */
  private static String bytes2StringEx(byte[] b) {
    String s ="";
    String enc = "US-ASCII";
    try {
      int len = 0 ;
      // Stops at the first zero byte, so "AB\0C" yields "AB".
      while(len < b.length && b[len] != 0)
        len++;
      s = new String( b,0,len,enc);
    }
    catch( Exception e) {
      Out.reportException(0, e);
      Out.write(0,"Encoding \"" +enc + "\" is invalid??");
      s = new String(b);
    }
    return s;
  }

  static String ClassVersion="$Revision: #1 $";
  static String ClassDate ="$JustDate:  9/23/01 $";
}
