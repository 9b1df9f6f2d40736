package com.elrorio.inet.util;

import com.elrorio.util.Preconditions;

import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Properties;

public class URLParser {
  String whole = null;
  String server = null;
  int port = -1;
  String path = null;
  String file = null;
  String authority = null;
  String protocol = null;
  String query = null;
  String reference = null;
  public static Properties protocols;
  private static final String[] strings;

  static {
    // decodes the string table in two passes, each chunk prefixed by its length
    String[] astring = new String[22];
    int i = 0;
    String encoded = "";
    int k = encoded.length();
    char c = (char)'\024';
    int n = -1;
    int key = 54;
    boolean secondPass = false;
    for (;;)
    {
      n++;
      char[] arr = encoded.substring(n, n + c).toCharArray();
      int i1 = 0;
      do
      {
        int mask;
        switch (i1 % 7)
        {
        case 0:
          mask = 107;
          break;
        case 1:
          mask = 127;
          break;
        case 2:
          mask = 121;
          break;
        case 3:
          mask = 71;
          break;
        case 4:
          mask = 50;
          break;
        case 5:
          mask = 113;
          break;
        default:
          mask = 77;
          break;
        }
        arr[i1] = (char)(arr[i1] ^ (key ^ mask));
        i1++;
      } while (i1 < arr.length);
      astring[(i++)] = new String(arr).intern();
      n += c;
      if (n < k)
      {
        c = encoded.charAt(n);
        continue;
      }
      if (secondPass) {
        break;
      }
      encoded = "";
      k = encoded.length();
      c = (char)'*';
      n = -1;
      key = 103;
      secondPass = true;
    }
    strings = astring;
    protocols = new Properties();
    protocols.put(strings[7], strings[13]);
    protocols.put(strings[9], strings[17]);
    protocols.put(strings[11], strings[14]);
    protocols.put(strings[19], strings[8]);
  }
  
  public URLParser(String urlString)
    throws MalformedURLException
  {
    parse(urlString);
  }

  public void parse(String urlString)
    throws MalformedURLException
  { 
    whole = null;
    server = null;
    port = -1;
    path = null;
    // state shared with TimedSocket; set to non-null once Preconditions.isDisabled() holds
    String[] flags = TimedSocket.getStrings();
    file = null;
    authority = null;
    protocol = null;
    query = null;
    reference = null;
    try
    {
      whole = new String(urlString);
      String rest = new String(urlString);
      int firstColon = rest.indexOf(strings[2]);
      if (firstColon == -1) {
        throw new MalformedURLException(strings[16]);
      }
      protocol = rest.substring(0, firstColon).toLowerCase(Locale.ENGLISH);
      rest = rest.substring(firstColon + 1);
      while (rest.startsWith("")) {
        rest = rest.substring(1);
        if (flags != null) {
          break;
        }
      }
      boolean dir = true;
      int firstSlash = rest.indexOf("");
      String server_port = new String(rest);
      if (firstSlash > 0)
      {
        server_port = rest.substring(0, firstSlash);
        rest = rest.substring(firstSlash);
        dir = flags != null;
      }
      int atSign = server_port.lastIndexOf("");
      if (atSign > 0)
      {
        authority = server_port.substring(0, atSign);
        server_port = server_port.substring(atSign + 1);
      }
      int firstColon2 = server_port.indexOf(':');
      if (firstColon2 > -1)
      {
        server = server_port.substring(0, firstColon2);
        port = Integer.parseInt(server_port.substring(firstColon2 + 1));
      }
      if (firstColon2 == -1 || flags != null)
      {
        server = server_port;
        Object prop = protocols.get(protocol);
        if (prop != null) {
          port = Integer.parseInt((String)prop);
        }
        if (prop == null || flags != null) {
          port = -1;
        }
      }
      if (dir == true)
      {
        path = new String("");
        return;
      }
      int hash = rest.indexOf('#');
      if (hash > -1)
      {
        reference = rest.substring(hash + 1);
        rest = rest.substring(0, hash);
      }
      int question = rest.indexOf('?');
      if (question > -1)
      {
        query = rest.substring(question + 1);
        rest = rest.substring(0, question);
      }
      int lastSlash = rest.lastIndexOf('/');
      boolean done = false;
      if (lastSlash == 0)
      {
        path = new String(rest);
        rest = rest.substring(lastSlash + 1);
        done = rest.length() <= 0;
        if (!done) {
          file = new String(rest);
          done = flags == null;
        }
      }
      if (!done)
      {
        if (lastSlash == -1)
        {
          path = new String(rest);
        }
        else
        {
          path = new String(rest);
          rest = rest.substring(lastSlash + 1);
          if (rest.length() > 0) {
            file = new String(rest);
            if (flags != null) {
              path = new String(rest);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      throw new MalformedURLException(strings[15]);
    }
    if (Preconditions.isDisabled()) {
      TimedSocket.setStrings(new String[5]);
    }
  }

  private static void debug(URLParser u)
  {
    System.out.println(strings[20]);
    System.out.println(strings[12] + u.getURLString());
    System.out.println(strings[21] + u.getProtocol());
    System.out.println(strings[4] + u.getHost());
    System.out.println(strings[1] + u.getPort());
    System.out.println(strings[5] + u.getAuthority());
    System.out.println(strings[3] + u.getPath());
    System.out.println(strings[6] + u.getFile());
    System.out.println(strings[0] + u.getQuery());
    System.out.println(strings[18] + u.getReference());
    System.out.println(strings[10]);
  }
  
  public String getHost()
  {
    return server;
  }
  
  public int getPort()
  {
    return port;
  }
  
  public String getPath()
  {
    return path;
  }
  
  public String getFile()
  {
    return file;
  }
  
  public String getAuthority()
  {
    return authority;
  }
  
  public String getProtocol()
  {
    return protocol;
  }
  
  public String getQuery()
  {
    return query;
  }
  
  public String getReference()
  {
    return reference;
  }
  
  public String getURLString()
  {
    return whole;
  }
}
