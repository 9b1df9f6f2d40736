package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetAccessRulesMessage implements Message<GetAccessRulesMessage.Handler>
{

  // properties

  private String domainName;

  public GetAccessRulesMessage(String domainName)
  {
    Assert.notNull(domainName);

    this.domainName = domainName;
  }

  public GetAccessRulesMessage()
  {
    this("");
  }

  public void accept(Handler handler, ManagementConnection connection)
  {
    handler.handle(this, connection);
  }

  public String getDomainName()
  {
    return domainName;
  }

  public void setDomainName(String domainName)
  {
    Assert.notNull(domainName);

    this.domainName = domainName;
  }

  @Override
  public String toString()
  {
    return text + domainName + '\'' + '}';
  }

  // constants

  private static final String text = decode(stringToChars(""));

  // handler

  public interface Handler extends Message.HandlerBase
  {
    void handle(GetAccessRulesMessage message, ManagementConnection connection);
  }

  private static char[] stringToChars(String s)
  {
    char[] result = s.toCharArray();
    if (result.length < 2)
    {
      result[0] = (char)(result[0] ^ 0x73);
    }
    return result;
  }

  // XOR-decodes the characters with a repeating five-value key
  private static String decode(char[] result)
  {
    for (int i = 0, len = result.length; i < len; ++i)
    {
      switch (i % 5)
      {
        case 0: result[i] = (char)(result[i] ^ 114); break;
        case 1: result[i] = (char)(result[i] ^ 71); break;
        case 2: result[i] = (char)(result[i] ^ 119); break;
        case 3: result[i] = (char)(result[i] ^ 105); break;
        default: result[i] = (char)(result[i] ^ 115); break;
      }
    }
    return new String(result).intern();
  }
}
