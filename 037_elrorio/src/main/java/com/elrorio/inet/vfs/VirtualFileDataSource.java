package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides {@link com.elrorio.util.io.DataSource} api to the virtual file.
 */
public class VirtualFileDataSource implements DataSource {

  private final VirtualFile file;
  private static final String TO_STRING_PREFIX;

  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 56;
          break;
        case 1:
          key = 104;
          break;
        case 2:
          key = 29;
          break;
        case 3:
          key = 102;
          break;
        default:
          key = 76;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    TO_STRING_PREFIX = new String(chars).intern();
  }

  public VirtualFileDataSource(VirtualFile file) {
    Assert.notNull(file);
    this.file = file;
  }

  public boolean writeAllowed() {
    return true;
  }

  public boolean readAllowed() {
    return file.isReadable();
  }

  public InputStream getInputStream() throws IOException {
    return file.getInputStream(0);
  }

  public OutputStream getOutputStream() throws IOException {
    return file.getOutputStream(0);
  }

  @Override
  public String toString() {
    return TO_STRING_PREFIX+file+'}';
  }

}
