package com.elrorio.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  <P>A <code>FilterInputStream</code> that is able to read and interpret text
 *  from a given <code>InputStream</code> line-by-line. A line is string
 *  of bytes that ends as specified by the delimiter property.</P>
 *
 *  <PRE>
 *  import com.elrorio.util.LineReader;
 *
 *  LineReader reader = new LineReader(System.in);
 *
 *  System.out.print("What is your gender? ");
 *  System.out.print("(M/F) > ");
 *
 *  String gender = reader.readLine();
 *  System.out.println("Your gender is: " + gender);
 *  </PRE>
 *
 *  <P><code>FilterInputStreams</code> and thus <code>LineReaders</code>
 *  can be chained together in creative and useful ways. For instance,
 *  a <code>CipherInputStream</code> created using SUN's JCE implementation
 *  could be used in conjunction with a <code>LineReader</code> to de-crypt
 *  and read data from a file line-by-line. For instance...</P>
 *
 *  <PRE>
 *  LineReader reader = new LineReader( new CipherInputStream(fis, cipher) );
 *  String line = null;
 *  while ( (line = reader.readLine()) != null ) {
 *    // do something with your un-encrypted line
 *  }
 *  </PRE>
 */

public class LineReader extends FilterInputStream {

  ////// Fields

  private char[]  delim        = {'\r', '\n'};
  /**
   * True only when the last line ended with the full delimiter rather than at end of stream.
   */
  private boolean hasDelimiter = false;
  /**
   * Sticky: once read() returns -1, no further reads are made and the next call returns null.
   */
  private boolean endOfStream  = false;

  ////// Constructors

  public LineReader(InputStream in) {
    super(in);
  }

  /**
   *  <p>Creates a <code>LineReader</code> that returns lines in the underlying
   *  <code>InputStream</code>, terminated by the specified delimiter character sequence.</p>
   */
  public LineReader(InputStream in, char[] delim) {
    this(in);
    // Each delimiter char is compared with one byte value, so only chars up to 255 can match; the
    // array must not be empty.
    this.delim = delim;
  }

  ////// Properties

  public boolean hasDelimiter() {
    return hasDelimiter;
  }

  ////// Public methods and operations

  /**
   *  Reads the next line of text. A line of text is terminated by the delimiter
   *  sequence (a carriage return (\r) followed by a line feed (\n) by default)
   *  or by the end of the stream. Returns null once the stream is exhausted.
   */

  public String readLine(String encoding) throws IOException {

    this.hasDelimiter = false;

    ByteBuffer buffer = new ByteBuffer();

    // Sequential index of delimiter sequence. When its equivalent to delimiter length, the
    // line is terminated.
    int inx = 0;

    if(this.endOfStream){
      return null;
    }

    while(!this.endOfStream) {
      int i = this.in.read();
      if(i == -1) {
        this.endOfStream = true;
        break;
      }

	  // The delimiter bytes are buffered too and cut off after the loop.
	  buffer.append((byte) i);

	  if( (delim[inx] == i)  ){
		  inx++;
	  }
      else{
        // restart the delimiter sequence, the current byte may begin it anew
        if(inx!=0){ inx=0; }

        // A mismatch restarts the sequence; the same byte may open it again, so "\r\r\n" ends
        // after the second "\r\n".
        if( (delim[inx] == i) ){
		   inx++;
        }
       }

      // Found a line?
      if(inx==delim.length){
          this.hasDelimiter=true;
          break;
      }
    }

    byte[] data = (byte[]) null;

    if(hasDelimiter) {
      if(endOfStream && buffer.length() == delim.length) {
          return null;
      }
      else {
          // Drop the delimiter: "ab\r\n" buffers 4 bytes and yields "ab".
          data = new byte[buffer.length() - this.delim.length];
      }

    }
    else {
      // Trailing text without a delimiter is returned whole; a stream ending just after a
      // delimiter gives one empty string before null.
      data = new byte[buffer.length()];
    }

    System.arraycopy(buffer.toByteArray(), 0, data, 0, data.length);

    if(encoding != null) {
      return new String(data, encoding);
    }
    else {
      // Without an encoding, the platform default charset decodes the bytes.
      return new String(data);
    }
  }

  public String readLine() throws IOException {
    return readLine(null);
  }

}
