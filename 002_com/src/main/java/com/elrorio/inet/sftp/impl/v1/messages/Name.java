/*
 * Pairs an SFTP entry's filename and long listing line, both held as UTF-8 bytes, with its Attrs.
 * The String constructors encode and the String getters decode with UTF-8, and the FileInfo
 * constructor derives all three from one FileInfo.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.StringTools;
import com.elrorio.util.UnixFormat;

public class Name {

  private final byte[] filename;
  private final byte[] longname;
  private final Attrs attrs;

  public Name(byte[] filename, byte[] longname, Attrs attrs) {
    Assert.notNull(filename);
    this.filename = filename;
    Assert.notNull(longname);
    this.longname = longname;
    Assert.notNull(attrs);
    this.attrs = attrs;
  }


  /**
   * Only attrs is checked here; the strings go straight to StringTools.encode.
   */
  public Name(String filename, String longname, Attrs attrs) {
    this.filename = StringTools.encode(filename, "UTF-8");
    this.longname = StringTools.encode(longname, "UTF-8");
    Assert.notNull(attrs);
    this.attrs = attrs;
  }

  public Name(FileInfo fileInfo) {
    this(fileInfo.getName(), new UnixFormat().format(fileInfo), new Attrs(fileInfo));
  }

  /**
   * Returns the held array itself; no copy is made here.
   */
  public byte[] getFilename() {
    return filename;
  }

  public String getFilenameString() {
    return StringTools.decode(filename, "UTF-8");
  }

  public byte[] getLongname() {
    return longname;
  }

  public String getLongnameString() {
    return StringTools.decode(longname, "UTF-8");
  }

  public Attrs getAttrs() {
    return attrs;
  }

  public String toString() {
    return new StringBuffer()
            .append("filename").append('=').append(getFilenameString())
            .append(", longname").append('=').append(getLongnameString())
            .append(", attrs").append('=').append(attrs)
            .toString();
  }
}
