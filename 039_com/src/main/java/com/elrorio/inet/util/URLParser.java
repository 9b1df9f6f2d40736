package com.elrorio.inet.util;

import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Properties;

public class URLParser  {
  String whole     = null;
  String server    = null;
  int port         = -1;
  String path      = null;
  String file      = null;
  String authority = null;
  String protocol  = null;
  String query     = null;
  String reference = null;
  public static Properties protocols;
  private static final String[] encodedStrings;

  public URLParser(String s) throws MalformedURLException {
    this.parse(s);
  }

  public void parse(String s) throws MalformedURLException {
    whole     = null;
    server    = null;
    port      = -1;
    path      = null;
    file      = null;
    authority = null;
    protocol  = null;
    query     = null;
    reference = null;

    try {
      whole = new String(s);

      String tmp = new String(s);
      int idx = tmp.indexOf(encodedStrings[3]);
      if (idx == -1)
        throw new MalformedURLException(encodedStrings[8]);
      this.protocol = tmp.substring(0, idx).toLowerCase(Locale.ENGLISH);
      tmp = tmp.substring(idx + 1);

      while (tmp.startsWith("")) {
        tmp = tmp.substring(1);
      }

      idx = tmp.indexOf("");
      boolean doPath = true;
      String hostPart = new String(tmp);
      if (idx > 0) {
        hostPart = tmp.substring(0, idx);
        tmp = tmp.substring(idx);
        doPath = false;
      }

      idx = hostPart.lastIndexOf("");
      if (idx > 0) {
        authority = hostPart.substring(0, idx);
        hostPart = hostPart.substring(idx + 1);
      }

      idx = hostPart.indexOf(':');
      if (idx > -1) {
        server = hostPart.substring(0, idx);
        port = Integer.parseInt(hostPart.substring(idx + 1));
      } else {
        server = hostPart;
        Object p = protocols.get(this.protocol);
        if (p != null) {
          port = Integer.parseInt((String) p);
        } else {
          port = -1;
        }
      }

      if (doPath) {
        path = new String("");
        return;
      }

      idx = tmp.indexOf('#');
      if (idx > -1) {
        reference = tmp.substring(idx + 1);
        tmp = tmp.substring(0, idx);
      }

      idx = tmp.indexOf('?');
      if (idx > -1) {
        query = tmp.substring(idx + 1);
        tmp = tmp.substring(0, idx);
      }

      idx = tmp.lastIndexOf('/');
      if (0 == idx) {
        path = new String(tmp);
        tmp = tmp.substring(idx + 1);
        if (tmp.length() > 0) {
          this.file = new String(tmp);
        }
      } else if (-1 != idx) {
        this.path = new String(tmp);
        tmp = tmp.substring(idx + 1);
        if (tmp.length() > 0) {
          this.file = new String(tmp);
        }
      } else {
        path = new String(tmp);
      }

    } catch (Exception e) {
      throw new MalformedURLException(encodedStrings[0]);
    }
  }

  private static void debug(URLParser u) {
    System.out.println(encodedStrings[7]);
    System.out.println(encodedStrings[12] + u.getURLString());
    System.out.println(encodedStrings[14] + u.getProtocol());
    System.out.println(encodedStrings[2] + u.getHost());
    System.out.println(encodedStrings[17] + u.getPort());
    System.out.println(encodedStrings[6] + u.getAuthority());
    System.out.println(encodedStrings[16] + u.getPath());
    System.out.println(encodedStrings[20] + u.getFile());
    System.out.println(encodedStrings[4] + u.getQuery());
    System.out.println(encodedStrings[9] + u.getReference());
    System.out.println(encodedStrings[13]);
  }

  public String getHost() {
    return server;
  }

  public int getPort() {
    return port;
  }

  public String getPath() {
    return path;
  }

  public String getFile() {
    return file;
  }

  public String getAuthority() {
    return authority;
  }

  public String getProtocol() {
    return protocol;
  }

  public String getQuery() {
    return query;
  }

  public String getReference() {
    return reference;
  }

  public String getURLString() {
    return whole;
  }
  static {
    // Decodes the string table from two blocks of length-prefixed chunks
    String[] arr = new String[22];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 114;
    int pos = -1;
    int key = 44;
    boolean secondBlock = false;

    while (true) {
      pos++;
      char[] ca = data.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int ml;
        switch (i % 7) {
          case 0:
            ml = 0x77;
            break;
          case 1:
            ml = 0x16;
            break;
          case 2:
            ml = 0x64;
            break;
          case 3:
            ml = 0x5d;
            break;
          case 4:
            ml = 0x14;
            break;
          case 5:
            ml = 0x7d;
            break;
          default:
            ml = 0x78;
            break;
        }
        ca[i] = (char) (ca[i] ^ (key ^ ml));
        i++;
      } while (i < ca.length);
      arr[count++] = new String(ca).intern();

      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = 20;
      pos = -1;
      key = 62;
      secondBlock = true;
    }

    encodedStrings = arr;

    protocols = new Properties();
    protocols.put(encodedStrings[5], encodedStrings[10]);
    protocols.put(encodedStrings[18], encodedStrings[21]);
    protocols.put(encodedStrings[11], encodedStrings[15]);
    protocols.put(encodedStrings[1], encodedStrings[19]);
  }
}
