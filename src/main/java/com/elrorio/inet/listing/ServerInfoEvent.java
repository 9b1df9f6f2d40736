package com.elrorio.inet.listing;

public class ServerInfoEvent
  extends ClientEvent
{
  private String name;
  private String path;
  private long size;
  private long modified;
  private static final String[] strings = {
    decode(xorEncode("")), 
    decode(xorEncode("")), 
    decode(xorEncode("")), 
    decode(xorEncode("")) };
  
  public ServerInfoEvent(Object source, String name, String path, long size, long time)
  {
    super(source);
    this.name = name;
    this.path = path;
    this.size = size;
    modified = time;
  }
  
  public String getName()
  {
    return name;
  }
  
  public long getSize()
  {
    return size;
  }
  
  public long getModified()
  {
    return modified;
  }
  
  public String getPath()
  {
    return path;
  }
  
  @Override
  public void accept(EventVisitor visitor)
  {
    if (visitor != null) {
      visitor.visitServerInfo(this);
    }
  }
  
  @Override
  public String toString()
  {
    return strings[3] + name + strings[1] + size + strings[2] + modified + strings[0] + path;
  }
  

  // first step of the string deobfuscation
  private static char[] xorEncode(String s)
  {
    char[] c = s.toCharArray();
    if (c.length < 2) {
      c[0] = ((char)(c[0] ^ 'b'));
    }
    return c; } private static String decode(char[] string) { int length = string.length; for (int i = 0; length > i; i++) {
      char c = string[i];
      switch (i % 5) {
      case 0: 
        c = (char)(c ^ '\n');
        break;
      case 1: 
        c = (char)(c ^ 0x3);
        break;
      case 2: 
        c = (char)(c ^ '\n');
        break;
      case 3: 
        c = (char)(c ^ 'v');
        break;
      default: 
        c = (char)(c ^ 'b');
      }
      
      string[i] = c;
    }
    return new String(string).intern();
  }
}
