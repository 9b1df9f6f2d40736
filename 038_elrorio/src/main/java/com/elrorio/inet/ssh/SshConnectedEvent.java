package com.elrorio.inet.ssh;

public class SshConnectedEvent
  extends SshEvent
{
  private String host;
  private int port;
  private static final String[] strings;
  
  // Decodes the packed string table.
  static
  {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0011';
    int key = 17;
    int index = -1;
    while (true)
    {
      index++;
      char[] chars = packed.substring(index, index + segmentLength).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        switch (pos % 7)
        {
        case 0: 
          mask = 14;
          break;
        case 1: 
          mask = 96;
          break;
        case 2: 
          mask = 105;
          break;
        case 3: 
          mask = 15;
          break;
        case 4: 
          mask = 61;
          break;
        case 5: 
          mask = 75;
          break;
        default: 
          mask = 95;
          break;
        }
        chars[pos] = ((char)(chars[pos] ^ (key ^ mask)));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += segmentLength) < packedLength)
      {
        segmentLength = packed.charAt(index);
        continue;
      }
      break;
    }
    strings = decoded;
  }
  
  public SshConnectedEvent(Ssh ssh, String host, int port)
  {
    super(ssh);
    this.host = host;
    this.port = port;
  }
  
  public String getHost()
  {
    return host;
  }
  
  public int getPort()
  {
    return port;
  }
  
  @Override
  public void accept(SshListener listener)
  {
    listener.connected(this);
  }
  
  @Override
  public String toString()
  {
    return strings[0] + host + strings[1] + port;
  }
}
