package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetDirectoryMonitorsMsg
  extends ManagerMsg
{
  
  private final String domainName;
  
  private static final String names[] = {decode(toChars("")), decode(toChars(""))};

    public static GetDirectoryMonitorsMsg createOutgoing(Session session, String domainName)
  {
    return new GetDirectoryMonitorsMsg(session, (new GetIdRequest(session)).fire().getId(), domainName);
  }

  public GetDirectoryMonitorsMsg(Session session, long id, String domainName)
  {
    super(session, id);
    Assert.notNull(domainName);
    this.domainName = domainName;
  }

  public String getDomainName()
  {
    return domainName;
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
        result[0] ^= 26;
    }
    return result;
  }
  // XORs each char with a repeating five-char key
  private static String decode(char[] obfuscate)
  {
    char[] key = new char[] { 119,19,68,110,26};
    for(int i = 0, c = obfuscate.length; i < c; ++i)
    {
      obfuscate[i] = (char)(obfuscate[i] ^ key[i % key.length]);
    }
    return (new String(obfuscate)).intern();
  }
  

  public interface Handler extends EventHandler {
    void handle(GetDirectoryMonitorsMsg event);
  }
}
