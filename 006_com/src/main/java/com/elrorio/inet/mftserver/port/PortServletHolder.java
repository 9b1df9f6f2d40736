package com.elrorio.inet.mftserver.port;

import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletHolder;

class PortServletHolder extends ServletHolder {

  private static final String[] initParamNames;
  // Decodes the holder name and the init parameter names from two length-prefixed blocks.
  static {
    String[] result = new String[10];
    int i = 0;
    String obfs = "";
    int obfsLength = obfs.length();
    char obfsChar = '\u0005';
    int offset = -1;
    int keyBase = 9;
    boolean lastBlock = false;

    while (true) {
      offset++;
      char[] chars = obfs.substring(offset, offset + obfsChar).toCharArray();
      int index = 0;
      do {
        int keyChar;
        switch (index % 7) {
          case 0:
            keyChar = 103;
            break;
          case 1:
            keyChar = 26;
            break;
          case 2:
            keyChar = 80;
            break;
          case 3:
            keyChar = 23;
            break;
          case 4:
            keyChar = 46;
            break;
          case 5:
            keyChar = 79;
            break;
          default:
            keyChar = 52;
            break;
        }
        chars[index] = (char) (chars[index] ^ (keyBase ^ keyChar));
        index++;
      } while (index < chars.length);
      result[i++] = new String(chars).intern();
      offset += obfsChar;
      if (offset < obfsLength) {
        obfsChar = obfs.charAt(offset);
        continue;
      }
      if (lastBlock) {
        initParamNames = result;
        break;
      }

      obfs = "";
      obfsLength = obfs.length();
      obfsChar = '\n';
      offset = -1;
      keyBase = 34;
      lastBlock = true;
    }
  }

  public PortServletHolder() {
    super(new DefaultServlet(new ServletRequestHandler()));
    setName(initParamNames[1]);
    setInitParameter(initParamNames[7], String.valueOf(true));
    setInitParameter(initParamNames[8], String.valueOf(false));
    setInitParameter(initParamNames[6], String.valueOf(false));
    setInitParameter(initParamNames[3], String.valueOf(false));
    setInitParameter(initParamNames[2], String.valueOf(256000000));
    setInitParameter(initParamNames[9], String.valueOf(200000000));
    setInitParameter(initParamNames[4], String.valueOf(2048));
    setInitParameter(initParamNames[0], String.valueOf(false));
    setInitParameter(initParamNames[5], String.valueOf(false));
    getRegistration().setLoadOnStartup(0);
  }
}
