package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetAccountsMsg$Assembler
  implements ManagerMsgAssembler
{
  
  private static final String tag = decode(toChars(""));

  public GetAccountsMsg$Assembler()
  {
  }

  public int getMessageType()
  {
    return 40;
  }

  public Class getMessageClass()
  {
    return GetAccountsMsg.class;
  }

  public void store(ManagerMsg message, OutputStream out)
    throws IOException
  {
    BytesIo.writeString(((GetAccountsMsg)message).getDomainName(), tag, out);
  }

  public ManagerMsg restore(Session session, long session_id, InputStream in)
    throws IOException
  {
    String domainName = BytesIo.readString(in, tag);
    return (new GetAccountsMsg(session, session_id, domainName));
  }
  
  private static char[] toChars(String param)
  {
    char[] result = param.toCharArray();
    if(result.length < 2)
    {
        result[0] ^= 6;
    }
    return result;
  }
  // XORs each char with a repeating five-char key
  private static String decode(char[] obfuscate)
  {
    char[] key = new char[] { 72,51,13,87,6};
    for(int i = 0, c = obfuscate.length; i < c; ++i)
    {
      obfuscate[i] = (char)(obfuscate[i] ^ key[i % key.length]);
    }
    return (new String(obfuscate)).intern();
  }
  
}
