package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthBanner extends Message<SshMsgUserAuthBanner.Handler>
{
  public final String message;
  public final String languageTag;

  public SshMsgUserAuthBanner(String message, String languageTag)
  {
    Preconditions2.checkNotNull((Object) message);
    this.message = message;
    Preconditions2.checkNotNull((Object) languageTag);
    this.languageTag = languageTag;
  }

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
        case 1: c[i]^=0x13;
        break ;
        case 2: c[i]^=0x28;
        break ;
        case 3: c[i]^=0x23;
        break ;
        case 4: c[i]^=0x56;
        break ;
        default: c[i]^=0x75;
      }
    }
    return new String(c).intern();
  }
  
  private static char[] decodeChars(String s)
  {
    char[] charArray=s.toCharArray();
    if(charArray.length<2)
    {
      charArray[0]^=0x56;
    }
    return charArray;
  }

  private static final String[] labels=new String[]{
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))};
  

  public String toString()
  {
    return labels[0] + this.message + '\'' + labels[1] + this.languageTag + '\'' + '}';
  }

  public interface Handler extends Message.HandlerBase
  {
    void handle(SshMsgUserAuthBanner msg, Writer2<Message> writer);
  }
}
