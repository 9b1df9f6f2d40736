package com.elrorio.inet.vfs;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.net.URI;

@ComponentAnnotation
public class CustomRedirection implements LoginRedirection<CustomRedirection.Handler> {

  public final String path;

  private static final String prefix;

  // decodes the text that starts toString()
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 67;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 56;
          break;
        case 3:
          key = 21;
          break;
        case 4:
          key = 77;
          break;
        case 5:
          key = 124;
          break;
        default:
          key = 96;
          break;
      }
      chars[index] = (char) (chars[index] ^ (75 ^ key));
      index++;
    } while (index < chars.length);
    prefix = new String(chars).intern();
  }

  public CustomRedirection(String path) {

    Parameters.assertNotNull(path);

    this.path = path;

  }

  @Override
  public URI accept(Handler handler) {
    return handler.handle(this);
  }

  @Override
  public String toString() {
    return prefix + path + '\'' + '}';
  }

  @ComponentAnnotation
  public static interface Handler extends LoginRedirection.HandlerBase {

    public URI handle(CustomRedirection relativeRedirection);

  }

}
