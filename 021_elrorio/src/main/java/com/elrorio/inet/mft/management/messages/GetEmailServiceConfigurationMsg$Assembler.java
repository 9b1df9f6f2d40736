package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetEmailServiceConfigurationMsg$Assembler
  implements ManagerMsgAssembler
{
  
  private static final String tag = decode(toChars(""));

  public GetEmailServiceConfigurationMsg$Assembler()
  {
  }

  public int getMessageType()
  {
    return 23;
  }

  public Class getMessageClass()
  {
    return GetEmailServiceConfigurationMsg.class;
  }

  public void store(ManagerMsg message, OutputStream out)
    throws IOException
  {
    Assert.areEqual(getMessageClass(), message.getClass(), tag);
  }

  public ManagerMsg restore(Session session, long session_id, InputStream in)
    throws IOException
  {
    return (new GetEmailServiceConfigurationMsg(session, session_id));
  }
  
  private static char[] toChars(String param)
  {
    char[] result = param.toCharArray();
    if(result.length < 2)
    {
        result[0] ^= 15;
    }
    return result;
  }
  // XORs each char with a repeating five-char key
  private static String decode(char[] obfuscate)
  {
    char[] key = new char[] { 47,101,24,22,15};
    for(int i = 0, c = obfuscate.length; i < c; ++i)
    {
      obfuscate[i] = (char)(obfuscate[i] ^ key[i % key.length]);
    }
    return (new String(obfuscate)).intern();
  }
  
}
