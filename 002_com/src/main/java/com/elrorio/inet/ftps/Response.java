/*
 * Parses an FTP server reply from a reader into a three-digit code and its text, joining
 * multi-line replies with CRLF, and can write a reply back out. readFrom skips leading blank
 * lines, reads the code, and takes the text from index 4 on. If the fourth character is '-', it
 * keeps reading until a line starts with the code and a space. Equality and hashing use only the
 * code.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

public final class Response {
  public static final int POSITIVE_PRELIMINARY = 100;
  public static final int POSITIVE_COMPLETION = 200;
  public static final int POSITIVE_INTERMEDIATE = 300;
  public static final int NEGATIVE_TRANSIENT = 400;
  public static final int NEGATIVE_PERMANENT = 500;

  private static final int CODE_LENGTH = 4;
  
  public static Response readFrom(BufferedReader in) throws IOException, FtpException {
    String line = in.readLine();

    // Blank-line skipping only starts if the first line is blank after trimming, and then skips
    // lines that are exactly empty. For example, "  " followed by "" followed by "220 Ready"
    // yields "220 Ready".
    if (line != null && line.trim().equals("")) {
      do {
        line = in.readLine();
      } while (line != null && line.equals(""));
    }
    
    // Throws FtpException if the stream ended (null line) or the line has fewer than three
    // characters.
    int code = getResponseCode(line);
    StringBuffer text = new StringBuffer(getResponseText(line));
    
    if (isMultiLineResponse(line)) {
      readMultiLineResponse(in, text, code);
      
    }

    return new Response(code, text.toString());
  }
  
  private static boolean isMultiLineResponse(String line) {
    // For example, "230-Welcome" has '-' at index 3, so it starts a multi-line reply.
    return line.length() >= CODE_LENGTH && line.charAt(CODE_LENGTH -1) == '-';
  }
  
  private static void readMultiLineResponse(BufferedReader in, StringBuffer text, int code) throws IOException {
    // For code 230 this builds "230 ", which marks the final line of the reply.
    String prefix = new StringBuffer().append(code).append(" ").toString();
    String line;
    
    // collect the intermediate lines up to the terminating "<code> " line
    for (line = in.readLine(); line != null && !line.startsWith(prefix); line = in.readLine()) {
      // Empty intermediate lines are dropped; every other line is appended after a CRLF.
      if(line.length() > 0)
        text.append("\r\n").append(line);
    }

    // A null line means the stream ended before the terminating line arrived.
    if (line == null) throw new IOException("connection closed during multi-line response");
    line = getResponseText(line);
    if(line.length() > 0)
      text.append("\r\n").append(line);
  }

  private static String getResponseText(String line) {
    // "220 Ready" gives "Ready", while "220" or "220 " gives an empty string.
    return (line.length() > CODE_LENGTH ? line.substring(CODE_LENGTH, line.length()) : "");
  }

  private static int getResponseCode(String line) throws FtpException {
    if (line == null || line.length() < 3) {
      throw new FtpException("bad line length");
    }
    
    try {
      return Integer.parseInt(line.substring(0, 3));
    } catch (Exception exc) {
      throw new FtpException("bad response code");  
    }
  }

  private final int code; 
  private final String message;

  public Response(int code, String message) {
    Assert.notNull(message);
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }
  
  public String getMessage() {
    return message;
  }
  
  public String toString() {
    return new StringBuffer().append(code).append(" ").append(message).toString();
  }
  
  public void writeTo(OutputStream out) throws IOException {
    // getBytes uses the platform default charset, and the CRLF ends the line as FTP requires.
    out.write(toString().getBytes());
    out.write("\r\n".getBytes());
  }
  
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }

    if (!(object instanceof Response)) {
      return false;
    }

    Response rhs = (Response) object;

    // The message is ignored, so "550 No file" equals "550 Denied".
    return code == rhs.code;
  }
  
  public int hashCode() {
    return code;
  }
  
  public boolean isNegative() {
    return code >= NEGATIVE_TRANSIENT;
  }

  public boolean isPreliminary() {
    // Only codes up to 120 count, so 110 and 120 are preliminary but 125 and 150 are not.
    return code <= (POSITIVE_PRELIMINARY + 20);
  }
}
