package com.elrorio.inet.http;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A chunked input stream. Chunked transfer encoding is useful for large data
 * streams where the total size of the transmission is unknown in advance. The
 * data stream is divided into chunks, each with a size prepended (in
 * hexadecimal). The stream is terminated with a chunk size of zero, followed by
 * a terminator, then optional trailers.
 */
class ChunkedInputStream extends FilterInputStream {
  private static final String terminator;
  
  private DataInputStream dataIn;   // a reference to the wrapped data input stream
  private byte[] singleByte = new byte[1]; // single-byte buffer util
  private int remaining = 0;        // number of bytes remaining to read in the current chunk
  private int totalLength;          // the actual total content length
                
  // trailer fields
  private Vector trailerNames = null;    // trailer fields names
  private Vector trailerValues = null;   // trailer header values
  private static final String errorMessage = xorDecode(toXorChars(""));

  static {
    terminator = new String(xorDecode(toXorChars("")));
  }
  
  /**
   * Sets up the ChunkedInputStream
   *
   * @param in the stream to read from
   */
  public ChunkedInputStream(InputStream in) {
    super(new DataInputStream(in));
    dataIn = (DataInputStream)this.in;
    totalLength = 0;
  }
  
  /**
   * Reads one byte of data and stores it in the singleByte field.
   *
   * @return the value singleByte in the range 0 to 255
   * @throws IOException on I/O error
   */
  public int read() throws IOException {
    if (read(singleByte, 0, 1) == -1) return -1;
    return singleByte[0] & 0xFF;
  }
  
  /**
   * Reads the byte data from the stream
   *
   * @param b the data buffer
   * @param off the start offset of the data
   * @param len the maximum number of bytes read
   * @return the actually number of bytes read, -1 is returned when the end of the stream is reached
   * @throws IOException on I/O error
   */
  public int read(byte[] b, int off, int len) throws IOException {
    // If no more data in the current chunk, read the next chunk header.
    if (remaining == 0) {
      readChunkHeader();
      // If readChunkHeader determined that it was the last (size 0)
      // chunk, return eof; otherwise remaining will have been set
      // to the size of the current chunk.
      if (remaining == 0) return -1;
    }
    
    // Limit the maximum number of bytes read to the remaining 
    // number of bytes in this chunk, or the size of the read buffer,
    // whichever is smaller.
    int nread = Math.min(remaining, len);
    
    // Read as many bytes as possible from the current chunk into the read
    // buffer.
    nread = dataIn.read(b, off, nread);
    
    // If we got some data, subtract the amount read from the remaining
    // field.
    if (nread != -1) remaining -= nread;
    
    return nread;
  }
  
  /**
   * Reads a new chunk header into the internal buffer, and parses the size.
   * If this is the last chunk (size 0), and trailers are present, the trailers
   * are read before return.  Upon return, the remaining field will be set to
   * the size of the chunk that was read.
   *
   * @throws IOException on I/O error
   */
  private void readChunkHeader() throws IOException {
    // skip empty lines
    String nextLine = readLine();
    while (nextLine.length() == 0) {
      nextLine = readLine();
      if (HttpException.breakLoops) break;
    }
    nextLine = nextLine.trim();

    // get the length
    try {
      remaining = Integer.parseInt(nextLine, 16);
    }
    catch (NumberFormatException x) {
      throw new IOException(errorMessage);
    }

    totalLength += remaining;

    // If the chunk size indicated is zero, then this is the end
    // of the chunk stream. If trailers are present, they will be
    // read.
    if (remaining == 0) readTrailers();
  }
  
  /**
   * Reads the trailer headers, after a zero-length chunk header has
   * been read. Trailer headers are in the same format as regular headers.
   *
   * @throws IOException on I/O error
   */
  private void readTrailers() throws IOException {
    trailerNames = new Vector();
    trailerValues = new Vector();
    String name, value, line;
    int pos;

    while (true) {
      line = readLine();
      // end of header
      if (line.length() == 0) break;
      // a header, parse it
      pos = line.indexOf(':');
      if (pos != -1) {
        name = line.substring(0, pos).toLowerCase().trim();
        value = line.substring(pos + 1).trim();
        trailerNames.addElement (name.toLowerCase());
        trailerValues.addElement(value);
      }
      if (HttpException.breakLoops) break;
    }
  }
  
  /**
   * Returns a trailer header value. If the trailer fields have already been
   * read (i.e., a zero-length chunk was encountered), the given name will be
   * looked up in the parsed headers.
   *
   * @param name the field name
   * @return the field value, or null if the specified field is not found
   *        in the trailer headers
   */
  public String getHeader(String name) {
    if (hasTrailers() == false) return null;
    int idx = trailerNames.indexOf(name.toLowerCase());
    if (idx == -1) return null;
    return (String) trailerValues.elementAt(idx);
  }
  
  /**
   * Returns an enumeration of the trailer field names. If they have not yet
   * been read, this will return null.
   * @see ChunkedInputStream#getHeader
   */
  public Enumeration getHeaderNames() {
    if (hasTrailers() == false) return null;
    return trailerNames.elements();
  }
  
  /**
   * Returns the total length of the entity. If the trailer fields have not
   * been read, this returns -1.
   */
  public int getTotalLength() {
    if (hasTrailers() == false) return -1;
    return totalLength;
  }
  
  /**
   * Returns true if the trailer fields have been read.
   */
  public boolean hasTrailers() {
    return (trailerNames != null);
  }
  
  /**
   * Reads a line from the stream, terminated by the line terminator. If the
   * terminator is not found, a line will be returned anyway once the end of
   * the stream is reached;
   *
   * @return the line, not including the terminator
   * @throws IOException on I/O error
   */
  private String readLine() throws IOException {
    StringBuffer line = new StringBuffer();
    int terminatorPos = 0, c;
    char currentChar;
    while (terminatorPos != terminator.length()) {
      c = dataIn.read();
      if (c == -1) break;
      currentChar = (char) c;
      
      if (currentChar == terminator.charAt(terminatorPos)) { 
      // this is a terminator character
        terminatorPos++;
      } else {  
      // not a terminator character
        if (terminatorPos > 0) {  
        // first characters of the terminator were found and didn't match
          line.append(terminator.substring(0, terminatorPos));
          terminatorPos = 0;
        }
        line.append(currentChar);
      } 
      if (HttpException.breakLoops) break;
    }
    return line.toString();
  }
  
  private static char[] toXorChars(String s) {
    char chars[] = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x3B;
    }
    return chars;
  }
  
  private static String xorDecode(char chars[]) {
    for (int i = 0; i < chars.length; i++) {
      char _char = chars[i];
      switch (i%5) {
        case 0: {
          _char = (char)(_char^0x49);
          break;
        }
        case 1: {
          _char = (char)(_char^0x50);
          break;
        }
        case 2: {
          _char = (char)(_char^0x7B);
          break;
        }
        case 3: {
          _char = (char)(_char^0x64);
          break;
        }
        default: {
          _char = (char)(_char^0x3B);
          break;
        }
      }
      chars[i] = _char;
    }
    return new String(chars).intern();
  }
}
