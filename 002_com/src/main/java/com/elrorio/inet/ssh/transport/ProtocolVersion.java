/*
 * Models the SSH identification line "SSH-protoversion-softversion comments" together with any
 * banner lines sent before it. readFrom reads lines until one starts with "SSH-" and keeps the
 * earlier lines, each ending in CRLF, as the banner. It then parses the version line into its
 * parts. An instance can also be built from the parts, in which case toString assembles the line
 * once and caches it. writeTo sends the banner, if there is one, and then the line with CRLF.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProtocolVersion implements Comparable {

  private static final String SEPARATOR = "-";
  private static final String PREFIX = "SSH-";
  private static final String COMMENTS_SEPARATOR = " ";
  private static final String EOL = "\r\n";
  private static final String DEFAULT_VERSION = "2.0";
  private static final String COMPATIBLE_VERSION = "1.99";

  public static ProtocolVersion readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    StringBuffer banner = new StringBuffer();
    String line;
    // Stops at the first line starting with "SSH-" or at end of stream, whichever comes first.
    while ((line = ReadUtil.readLine(in)) != null && !line.startsWith(PREFIX)) {
      banner.append(line).append(EOL);
    }
    // End of stream before any version line is reported as a lost connection rather than as an
    // empty version.
    if (line == null) {
      throw new IOException("connection lost");
    }
    return new ProtocolVersion(banner.toString(), line);
  }


  private final String banner;
  private final String protocolVersion;
  private final String softVersion;
  private final String comments;
  /**
   * Set by the parsing constructor; the part-based constructors leave it null until toString
   * builds it.
   */
  private String fullLine = null;

  public ProtocolVersion(String banner, String protocolVersion, String softVersion, String comments) {
    Assert.notNull(banner);
    Assert.notNull(protocolVersion);
    Assert.notNull(softVersion);
    Assert.notNull(comments);
    this.banner = banner;
    this.protocolVersion = protocolVersion;
    this.softVersion = softVersion;
    this.comments = comments;
  }

  public ProtocolVersion(String banner, String softVersion, String comments) {
    this(banner, DEFAULT_VERSION, softVersion, comments);
  }

  /**
   * For "SSH-2.0-Soft_1 note", pos is 3, next is 7 and end is 14, giving version "2.0", soft
   * version "Soft_1" and comments "note". With no space after the soft version, the soft version
   * runs to the end of the line and comments is empty.
   */
  public ProtocolVersion(String banner, String fullLine) {
    Assert.notNull(banner);
    Assert.notNull(fullLine);
    Assert.isTrue(fullLine.startsWith(PREFIX), "not a version line");
    this.banner = banner;
    int pos = fullLine.indexOf(SEPARATOR);
    Assert.greater(pos, 0L, "bad version position");
    int next = fullLine.indexOf(SEPARATOR, pos + 1);
    Assert.greater(next, 0L, "bad soft position");
    int end = fullLine.indexOf(COMMENTS_SEPARATOR, next + 1);
    protocolVersion = fullLine.substring(pos + 1, next);
    softVersion = fullLine.substring(next + 1, end > -1 ? end : fullLine.length());
    comments = end > -1 ? fullLine.substring(end + 1) : "";
    this.fullLine = fullLine;
  }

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
    if (fullLine == null) {
      StringBuffer sb = new StringBuffer();
      sb.append(PREFIX);
      sb.append(protocolVersion);
      sb.append(SEPARATOR);
      sb.append(softVersion);
      if (comments.length() > 0) {
        sb.append(COMMENTS_SEPARATOR);
        sb.append(comments);
      }
      fullLine = sb.toString();
    }
    return fullLine;
  }

  /**
   * Versions match if they are equal, or if one is "2.0" and the other is "1.99", in either order.
   */
  public boolean isCompatible(ProtocolVersion version) {
    if (protocolVersion.equals(version.protocolVersion)) {
      return true;
    }
    if (protocolVersion.equals(DEFAULT_VERSION) && version.protocolVersion.equals(COMPATIBLE_VERSION)) {
      return true;
    }
    if (protocolVersion.equals(COMPATIBLE_VERSION) && version.protocolVersion.equals(DEFAULT_VERSION)) {
      return true;
    }
    return false;
  }

  public int hashCode() {
    return protocolVersion.hashCode();
  }

  public int compareTo(Object o) {
    ProtocolVersion that = (ProtocolVersion) o;
    // Compares versions as numbers, so "1.99" sorts before "2.0"; a version that is not numeric
    // makes Double.valueOf throw NumberFormatException.
    return Double.valueOf(this.protocolVersion).compareTo(Double.valueOf(that.protocolVersion));
  }

  public void writeTo(OutputStream out) throws IOException {
    Assert.notNull(out);
    // The banner is encoded as UTF-8 and skipped when empty, while the version line is encoded as
    // US-ASCII.
    if (banner.length() > 0) {
      out.write((banner + EOL).getBytes("UTF-8"));
    }
    out.write((toString() + EOL).getBytes("US-ASCII"));
  }
}
