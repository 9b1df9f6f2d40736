package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgNewKeys extends Message<SshMsgNewKeys.Handler>
{
  public Class handlerClass()
  {
    return Handler.class;
  }

  public void accept(Handler handler, Writer2<Message> writer)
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
        case 1: c[i]^=0x6C;
        break ;
        case 2: c[i]^=0x4E;
        break ;
        case 3: c[i]^=0x66;
        break ;
        case 4: c[i]^=0x22;
        break ;
        default: c[i]^=0x26;
      }
    }
    return new String(c).intern();
  }
  
  private static char[] decodeChars(String s)
  {
    char[] charArray=s.toCharArray();
    if(charArray.length<2)
    {
      charArray[0]^=0x22;
    }
    return charArray;
  }

  private static final String label=decodeString(decodeChars(""));

  public String toString()
  {
    return label;
  }

  public interface Handler extends Message.HandlerBase
  {
    void handle(SshMsgNewKeys msg, Writer2<Message> writer);
  }
}
