package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgServiceAccept extends Message<SshMsgServiceAccept.Handler>
{
  public final String serviceName;

  public SshMsgServiceAccept(ServiceType serviceType)
  {
    this(serviceType.name);
  }

  public SshMsgServiceAccept(String serviceName)
  {
    Preconditions2.checkNotNull((Object) serviceName);
    this.serviceName = serviceName;
  }

  public Class handlerClass()
  {
    return Handler.class;
  }

  public void accept(Handler handler, Writer2 writer)
  {
    handler.handle(this, writer);
  }


  // XOR-decodes an obfuscated string with a five-byte repeating key
  private static String decodeString(char[] c)
  {
    int n=c.length;
    for(int i=0;n>i;i++)
    {
      switch(i%5)
      {
        case 1: c[i]^=0x12;
        break ;
        case 2: c[i]^=0x64;
        break ;
        case 3: c[i]^=0x6B;
        break ;
        case 4: c[i]^=0x23;
        break ;
        default: c[i]^=0x48;
      }
    }
    return new String(c).intern();
  }
  
  private static char[] decodeChars(String s)
  {
    char[] charArray=s.toCharArray();
    if(charArray.length<2)
    {
      charArray[0]^=0x23;
    }
    return charArray;
  }

  private static final String label=decodeString(decodeChars(""));

  public String toString()
  {
    return label+serviceName+'\''+'}';
  }

  public interface Handler extends Message.HandlerBase
  {
    void handle(SshMsgServiceAccept msg, Writer2 writer);
  }
}
