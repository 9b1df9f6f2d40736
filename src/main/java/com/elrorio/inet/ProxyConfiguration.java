package com.elrorio.inet;

@com.elrorio.util.ApplicationMarker
public class ProxyConfiguration
{
  private ProxyType type;
  private String host;
  private int port;
  private String username;
  private String password;
  
  public ProxyConfiguration(
          ProxyType type, String host, int port
        , String username, String password) {
    this.type = type;
    this.host = host;
    this.port = port;
    this.username = username;
    this.password = password;
  }
  
  public ProxyConfiguration() {
  }
  
  public ProxyType getType() {
    return type;
  }
  
  public void setType(ProxyType type) {
    this.type = type;
  }
  
  public String getHost() {
    return host;
  }
  
  public void setHost(String host) {
    this.host = host;
  }
  
  public int getPort() {
    return port;
  }
  
  public void setPort(int port) {
    this.port = port;
  }
  
  public String getUsername() {
    return username;
  }
  
  public void setUsername(String username) {
    this.username = username;
  }
  
  public String getPassword() {
    return password;
  }
  
  public void setPassword(String password) {
    this.password = password;
  }
  
  @Override
  public String toString()
  {    
    return new StringBuilder()
               .append(strings[0])
               .append(type)
               .append(strings[3])
               .append(host)
               .append('\'')
               .append(strings[4])
               .append(port)
               .append(strings[1])
               .append(username)
               .append('\'')
               .append(strings[2])
               .append('}')
               .toString();
  }
  
  private static final String[] strings;
  
  /*
  Decodes the XOR-encoded string table used by toString(); each block holds
  length-prefixed entries, the first length of each block given up front
  */
  static {
    String astr[] = new String[5];
    int count = 0;
    String frag = "";
    int size = frag.length();
    int maxIdx = 25;
    int idx = -1;
    int key = 81;
    boolean secondBlock = false;
    while (true)
    {
      idx++;
      char ec[] = frag.substring(idx, idx + maxIdx).toCharArray();
      int b = 0;
      do
      {
        char v = ec[b];
        switch(b % 7)
        {
        case 0:
          v ^= key ^ 0xa;
          break;
          
        case 1:
          v ^= key ^ 0x61;
          break;
          
        case 2:
          v ^= key ^ 0x38;
          break;
          
        case 3:
          v ^= key ^ 0xf;
          break;
          
        case 4:
          v ^= key ^ 0x3f;
          break;
          
        case 5:
          v ^= key ^ 0x74;
          break;
          
        default:
          v ^= key ^ 0x1b;
          break;
        }
        ec[b] = v;
        b++;
      } while (b < ec.length);
      
      astr[count++] = (new String(ec)).intern();
      idx += maxIdx;
      if (idx < size)
      {
        maxIdx = frag.charAt(idx);
        continue;
      }
      if (secondBlock)
      {
        break;
      }
      frag = "";
      size = frag.length();
      maxIdx = 8;
      idx = -1;
      key = 66;
      secondBlock = true;
    }

    strings = astr;
  }

}
