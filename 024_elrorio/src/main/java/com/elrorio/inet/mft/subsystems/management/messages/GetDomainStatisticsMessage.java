package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetDomainStatisticsMessage implements Message<GetDomainStatisticsMessage.Handler>
{

  // properties

  private String domainName;

  public GetDomainStatisticsMessage(String domainName)
  {
    Assert.notNull(domainName);

    this.domainName = domainName;
  }

  public GetDomainStatisticsMessage()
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
    void handle(GetDomainStatisticsMessage message, ManagementConnection connection);
  }

  private static char[] stringToChars(String s)
  {
    char[] result = s.toCharArray();
    if (result.length < 2)
    {
      result[0] = (char)(result[0] ^ 0x61);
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
        case 0: result[i] = (char)(result[i] ^ 118); break;
        case 1: result[i] = (char)(result[i] ^ 15); break;
        case 2: result[i] = (char)(result[i] ^ 88); break;
        case 3: result[i] = (char)(result[i] ^ 5); break;
        default: result[i] = (char)(result[i] ^ 97); break;
      }
    }
    return new String(result).intern();
  }
}
