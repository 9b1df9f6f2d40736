package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

public class SshMsgUserAuthInfoRequest extends Message<SshMsgUserAuthInfoRequest.Handler>
{
  public final String name;
  public final String instruction;
  public final String languageTag;
  public final List<UserAuthInfoRequestPrompt> prompts;

  public SshMsgUserAuthInfoRequest(String name, String instruction, String languageTag, List<UserAuthInfoRequestPrompt> prompts)
  {
    Preconditions2.checkNotNull((Object) name);
    this.name = name;
    Preconditions2.checkNotNull((Object) instruction);
    this.instruction = instruction;
    Preconditions2.checkNotNull((Object) languageTag);
    this.languageTag = languageTag;
    Preconditions2.checkNotNull(prompts);
    this.prompts = prompts;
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
        case 1: c[i]^=0x52;
        break ;
        case 2: c[i]^=0x45;
        break ;
        case 3: c[i]^=0x61;
        break ;
        case 4: c[i]^=0x72;
        break ;
        default: c[i]^=0x10;
      }
    }
    return new String(c).intern();
  }
  
  private static char[] decodeChars(String s)
  {
    char[] charArray=s.toCharArray();
    if(charArray.length<2)
    {
      charArray[0]^=0x72;
    }
    return charArray;
  }

  private static final String[] labels=new String[]{
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars(""))};
  

  public String toString()
  {
    return labels[3] + this.name + '\'' + labels[1] + this.instruction + '\'' + labels[0] + this.languageTag + '\'' + labels[2] + this.prompts + '}';
  }

  public interface Handler extends Message.HandlerBase
  {
    void handle(SshMsgUserAuthInfoRequest msg, Writer2 writer);
  }
}
