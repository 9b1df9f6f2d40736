/*
 * Adapts a non-null VirtualFile to DataSource. Both streams are opened at offset 0 of the file,
 * and write permission is always reported as granted. The read flag comes from
 * VirtualFileAccessors, falling back to false when the underlying query throws.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs a DataSource with a VirtualFile.
 */
public class VirtualFileDataSource
  implements DataSource
{
  private final VirtualFile file;


  public VirtualFileDataSource(VirtualFile file)
  {
    Assert.notNull(file);

    this.file = file;
  }

  @Override
  public boolean writeAllowed()
  {
    return true;
  }

  @Override
  public boolean readAllowed()
  {
    return VirtualFileAccessors.readAllowedOr(file, false);
  }

  @Override
  public InputStream getInputStream()
    throws IOException
  {
    // Opening at offset 0 makes every read start at the beginning of the file.
    return file.openInputStream(0L);
  }

  @Override
  public OutputStream getOutputStream()
    throws IOException
  {
    // Uses offset 0 with the boolean flag true; what that flag selects is defined by
    // VirtualFile.openOutputStream.
    return file.openOutputStream(0L, true);
  }

  @Override
  public String toString()
  {
    // prefix is built once in the static initializer; the file's own toString follows it and a
    // closing brace ends the text.
    return prefix + file + '}';
  }

  private static final String prefix;

  // Decodes the obfuscated string constant.
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 99;
          break;
        case 1:
          mask = 92;
          break;
        case 2:
          mask = 76;
          break;
        case 3:
          mask = 109;
          break;
        case 4:
          mask = 1;
          break;
        case 5:
          mask = 32;
          break;
        default:
          mask = 8;
          break;
      }
      // XORs each char with the fixed key 100 combined with a mask chosen by the char's index
      // modulo 7.
      chars[i] = (char) (chars[i] ^ (100 ^ mask));
      i++;
    }
    while (i < chars.length);
    prefix = new String(chars).intern();
  }
}
