/*
 * Holds an SSH identification line and any banner lines sent before it. readFrom scans a stream,
 * keeps lines that don't start with "SSH-" as the banner, and passes the first "SSH-" line to the
 * parsing constructor, which splits it into protocol version, software version and comments. The
 * other constructors take these parts directly, and toString later assembles the line and caches
 * it. writeTo sends the banner and the line, each ending in CRLF. isCompatible and compareTo judge
 * agreement and order by the protocol version alone.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProtocolVersion implements Comparable {
  
  // constants
  
  private static final String SEPARATOR = "-";
  private static final String PREFIX = "SSH-";
  private static final String COMMENTS_SEPARATOR = " ";
  private static final String EOL = "\r\n";
  private static final String DEFAULT_VERSION = "2.0";
  private static final String COMPATIBLE_VERSION = "1.99";
  
  // fields
  
  private final String banner;
  private final String protocolVersion;
  private final String softVersion;
  private final String comments;
  /**
   * Set by the parsing constructor, or on the first toString call; the fields it is built from are
   * final, so the cache never goes stale.
   */
  private String fullLine = null;
  
  // factory methods
  
  public static ProtocolVersion readFrom(final InputStream in) throws IOException {
    
    Assert.notNull(in);
    
    final StringBuffer banner = new StringBuffer();
    
    String line;
    
    while((line = ReadUtil.readLine(in)) != null) {
      if (line.startsWith(PREFIX)) break;
      
      banner.append(line).append(EOL);
    }
    
    // The stream ended before any line began with "SSH-".
    if (line == null) {
      throw new IOException("connection lost");
    }
    
    return new ProtocolVersion(banner.toString(), line);
  }
  
  // constructors
  
  public ProtocolVersion(final String banner, final String protocolVersion,
      final String softVersion, final String comments) {
    
    Assert.notNull(banner);
    Assert.notNull(protocolVersion);
    Assert.notNull(softVersion);
    Assert.notNull(comments);
    
    this.banner = banner;
    this.protocolVersion = protocolVersion;
    this.softVersion = softVersion;
    this.comments = comments;
  }
  
  public ProtocolVersion(final String banner, final String softVersion, 
      final String comments) {
    // The protocol version defaults to 2.0.
    this(banner, DEFAULT_VERSION, softVersion, comments);
  }
  
  public ProtocolVersion(final String banner, final String line) {
    
    Assert.notNull(banner);
    Assert.notNull(line);
    Assert.isTrue(line.startsWith(PREFIX), "not a version line");
    
    this.banner = banner;
    
    // The first "-" is the one inside "SSH-", at index 3. Example: "SSH-2.0-soft1 note" gives
    // verPos 3, softPos 7 and commPos 13, so the version is "2.0", the software is "soft1" and the
    // comment is "note"; a line with no space gets empty comments.
    final int verPos = line.indexOf(SEPARATOR);
    
    Assert.greater(verPos, 0L, "bad version position");
    
    final int softPos = line.indexOf(SEPARATOR, verPos + 1);
    
    Assert.greater(softPos, 0L, "bad soft position");
    
    final int commPos = line.indexOf(COMMENTS_SEPARATOR, softPos + 1);
    
    this.protocolVersion = line.substring((verPos + 1), softPos);
    this.softVersion = line.substring((softPos + 1), (commPos > -1) ? commPos : line.length());
    this.comments = (commPos > -1) ? line.substring(commPos + 1) : "";
    this.fullLine = line;
  }
  
  // readOperations
  
  public String getBanner() {
    return banner;
  }
  
  public String getVersion() {
    return protocolVersion;
  }
  
  public String getSoftVersion() {
    return softVersion;
  }
  
  public String getComments() {
    return comments;
  }
  
  public String toString() {
    // Only objects built from parts get here, since the parsing constructor stores the line it
    // read.
    if (fullLine == null) {
      final StringBuffer buf = new StringBuffer();
      
      buf.append(PREFIX);
      buf.append(protocolVersion);
      buf.append(SEPARATOR);
      buf.append(softVersion);
      
      if (comments.length() > 0) {
        buf.append(COMMENTS_SEPARATOR);
        buf.append(comments);
      }
      
      fullLine = buf.toString();
    }
    
    return fullLine;
  }
  
  public boolean isCompatible(final ProtocolVersion that) {
    
    // Besides equal versions, 2.0 and 1.99 match in either direction, because 1.99 marks a peer
    // that also speaks 2.0.
    if (this.protocolVersion.equals(that.protocolVersion)) return true;
    
    if (this.protocolVersion.equals(DEFAULT_VERSION)
        && that.protocolVersion.equals(COMPATIBLE_VERSION)) {
      return true;
    }
    
    if (this.protocolVersion.equals(COMPATIBLE_VERSION)
        && that.protocolVersion.equals(DEFAULT_VERSION)) {
      return true;
    }
      
    return false;
  }  
  
  // Object overloads
  
  public int hashCode() {
    // Like compareTo, this uses only the protocol version.
    return protocolVersion.hashCode();
  }
  
  public int compareTo(final Object o) {
    final ProtocolVersion that = (ProtocolVersion) o;
    // A version that is not a decimal number throws NumberFormatException, and an argument that is
    // not a ProtocolVersion throws ClassCastException.
    final Double thisVersion = Double.valueOf(this.protocolVersion);
    final Double thatVersion = Double.valueOf(that.protocolVersion);
    
    return thisVersion.compareTo(thatVersion);
  }
  
  // writable implementation
  
  public void writeTo(final OutputStream out) throws IOException {
    
    Assert.notNull(out);
    
    // writes banner
    
    if (banner.length() > 0) {
      // Adds CRLF only when the banner does not already end with it.
      final String bannerLine = banner.endsWith(EOL) ? banner : banner + EOL;
      
      out.write(bannerLine.getBytes("UTF-8"));
    }
    
    final String versionLine = this.toString() + EOL;
    
    // The identification line is sent as US-ASCII, while the banner goes out as UTF-8.
    out.write(versionLine.getBytes("US-ASCII"));
    out.flush();
  }  
}
