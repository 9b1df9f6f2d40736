package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDomainsMsg$Assembler
  implements ManagerMsgAssembler
{
  
  private static final String tag = decode(toChars(""));

  public GetDomainsMsg$Assembler()
  {
  }

  public int getMessageType()
  {
    return 30;
  }

  public Class getMessageClass()
  {
    return GetDomainsMsg.class;
  }

  public void store(ManagerMsg message, OutputStream out)
    throws IOException
  {
    Assert.areEqual(getMessageClass(), message.getClass(), tag);
  }

  public ManagerMsg restore(Session session, long session_id, InputStream in)
    throws IOException
  {
    return (new GetDomainsMsg(session, session_id));
  }
  
  private static char[] toChars(String param)
  {
    char[] result = param.toCharArray();
    if(result.length < 2)
    {
        result[0] ^= 19;
    }
    return result;
  }
  // XORs each char with a repeating five-char key
  private static String decode(char[] obfuscate)
  {
    char[] key = new char[] { 26,79,27,20,19};
    for(int i = 0, c = obfuscate.length; i < c; ++i)
    {
      obfuscate[i] = (char)(obfuscate[i] ^ key[i % key.length]);
    }
    return (new String(obfuscate)).intern();
  }
  
}
