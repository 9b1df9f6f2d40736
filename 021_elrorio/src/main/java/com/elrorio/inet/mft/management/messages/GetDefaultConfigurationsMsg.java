package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetDefaultConfigurationsMsg
  extends ManagerMsg
{
  
  private static final String names[] = {decode(toChars("")), decode(toChars(""))};

    public static GetDefaultConfigurationsMsg createOutgoing(Session session)
  {
    return new GetDefaultConfigurationsMsg(session, (new GetIdRequest(session)).fire().getId());
  }

  public GetDefaultConfigurationsMsg(Session session, long id)
  {
    super(session, id);
  }

  @Override
  public String getName()
  {
    return names[0];
  }

  @Override
  public String getParametersString()
  {
    return names[1] + id;
  }

  @Override
  protected void accept(EventHandler handler)
  {
    ((Handler)handler).handle(this);
  }
  
  private static char[] toChars(String param)
  {
    char[] result = param.toCharArray();
    if(result.length < 2)
    {
        result[0] ^= 23;
    }
    return result;
  }
  // XORs each char with a repeating five-char key
  private static String decode(char[] obfuscate)
  {
    char[] key = new char[] { 57,102,65,22,23};
    for(int i = 0, c = obfuscate.length; i < c; ++i)
    {
      obfuscate[i] = (char)(obfuscate[i] ^ key[i % key.length]);
    }
    return (new String(obfuscate)).intern();
  }
  

  public interface Handler extends EventHandler {
    void handle(GetDefaultConfigurationsMsg event);
  }
}
