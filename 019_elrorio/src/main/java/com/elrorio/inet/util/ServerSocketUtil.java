package com.elrorio.inet.util;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.net.ServerSocketFactory;

public class ServerSocketUtil {
  public static ServerSocket createServerSocket(PortRange portRange) throws Exception {
    ServerSocket s = new ServerSocket();
    s.setReuseAddress(true);
    int first = portRange.next();
    int port = first;
    while (true) {
      try {
        s.bind(new InetSocketAddress(port));
        s.setReuseAddress(true);
        return s;
      } catch (Exception e) {
        port = portRange.next();
        if (port == first) {
          throw e;
        }
      }
    }
  }

  public static ServerSocket createServerSocket(ServerSocketFactory factory, PortRange portRange) throws Exception {
    int first = portRange.next();
    int port = first;
    while (true) {
      try {
        ServerSocket s = factory.createServerSocket(port, 0);
        s.setReuseAddress(true);
        return s;
      } catch (Exception e) {
        port = portRange.next();
        if (port == first) {
          throw e;
        }
      }
    }
  }

  private ServerSocketUtil() {
  }

  public static class PortRange {
    public final int start;
    public final int end;
    private int index;
    private static final String[] decodedStrings;

    static {
      // decodes the string table
      String[] r = new String[3];
      int outIndex = 0;
      String fname = "";
      int dataLength = "".length();
      int partLength = 6;
      int startIndex = -1;
      while (true) {
        startIndex++;
        char[] interned = fname.substring(startIndex, startIndex + partLength).toCharArray();
        int partIdx = 0;
        do {
          int key;
          switch (partIdx % 7) {
            case 0:
              key = 71;
              break;
            case 1:
              key = 77;
              break;
            case 2:
              key = 32;
              break;
            case 3:
              key = 76;
              break;
            case 4:
              key = 64;
              break;
            case 5:
              key = 39;
              break;
            default:
              key = 120;
              break;
          }
          interned[partIdx] = (char) (interned[partIdx] ^ (31 ^ key));
          partIdx++;
        } while (partIdx < interned.length);
        r[outIndex++] = new String(interned).intern();
        if ((startIndex += partLength) >= dataLength) {
          break;
        }
        partLength = fname.charAt(startIndex);
      }
      decodedStrings = r;
    }

    public PortRange(int start, int end) {
      this.start = start;
      this.end = end;
      this.index = this.start;
    }

    public int next() {
      int i = this.index;
      this.index++;
      if (this.index > this.end) {
        this.index = this.start;
      }
      return i;
    }

    @Override // java.lang.Object
    public String toString() {
      StringBuilder sb = new StringBuilder();
      String[] strings = decodedStrings;
      return sb.append(strings[1]).append(this.start).append(strings[0]).append(this.end).append(strings[2]).append(this.index).append('}').toString();
    }
  }
}
