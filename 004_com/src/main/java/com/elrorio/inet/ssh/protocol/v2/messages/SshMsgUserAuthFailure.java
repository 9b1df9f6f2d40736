package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

public class SshMsgUserAuthFailure extends Message<SshMsgUserAuthFailure.Handler>
{
  public final List<String> authenticationsThatCanContinue;
  public final boolean partialSuccess;

  public SshMsgUserAuthFailure(List<String> authenticationsThatCanContinue, boolean partialSuccess)
  {
    Preconditions2.checkNotNull(authenticationsThatCanContinue);
    this.authenticationsThatCanContinue = authenticationsThatCanContinue;
    this.partialSuccess = partialSuccess;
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
        case 1: c[i]^=0x20;
        break ;
        case 2: c[i]^=0x14;
        break ;
        case 3: c[i]^=0x2F;
        break ;
        case 4: c[i]^=0x67;
        break ;
        default: c[i]^=0x2C;
      }
    }
    return new String(c).intern();
  }
  
  private static char[] decodeChars(String s)
  {
    char[] charArray=s.toCharArray();
    if(charArray.length<2)
    {
      charArray[0]^=0x67;
    }
    return charArray;
  }

  private static final String[] labels=new String[]{
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))};
  

  public String toString()
  {
    return labels[1] + this.authenticationsThatCanContinue + labels[0] + this.partialSuccess + '}';
  }

  public interface Handler extends Message.HandlerBase
  {
    void handle(SshMsgUserAuthFailure msg, Writer2 writer);
  }
}
