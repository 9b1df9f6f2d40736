package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.ComponentAnnotation;

import java.net.URI;

@ComponentAnnotation
public class DirectoryRedirection implements LoginRedirection<DirectoryRedirection.Handler> {

  private String directory;

  private static final String prefix;

  // decodes the text that starts toString()
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 15;
          break;
        case 1:
          key = 84;
          break;
        case 2:
          key = 41;
          break;
        case 3:
          key = 111;
          break;
        case 4:
          key = 47;
          break;
        case 5:
          key = 25;
          break;
        default:
          key = 20;
          break;
      }
      chars[index] = (char) (chars[index] ^ (67 ^ key));
      index++;
    } while (index < chars.length);
    prefix = new String(chars).intern();
  }

  public DirectoryRedirection(String directory) {

    Assert.notNull(directory);

    this.directory = directory;

  }

  public DirectoryRedirection() {
    this("");
  }

  @Override
  public URI accept(Handler handler) {
    return handler.handle(this);
  }

  public String getDirectory() {
    return directory;
  }

  public void setDirectory(String directory) {
    Assert.notNull(directory);

    this.directory = directory;
  }

  @Override
  public String toString() {
    return prefix + directory + '\'' + '}';
  }

  @ComponentAnnotation
  public static interface Handler extends LoginRedirection.HandlerBase {

    public URI handle(DirectoryRedirection redirection);

  }

}
