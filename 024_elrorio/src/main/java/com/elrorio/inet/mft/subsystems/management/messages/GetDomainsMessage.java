package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetDomainsMessage implements Message<GetDomainsMessage.Handler>
{

  public void accept(Handler handler, ManagementConnection connection)
  {
    handler.handle(this, connection);
  }

  @Override
  public String toString()
  {
    return text;
  }

  // constants

  private static final String text = decode(stringToChars(""));

  // handler

  public interface Handler extends Message.HandlerBase
  {
    void handle(GetDomainsMessage message, ManagementConnection connection);
  }

  private static char[] stringToChars(String s)
  {
    char[] result = s.toCharArray();
    if (result.length < 2)
    {
      result[0] = (char)(result[0] ^ 0x65);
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
        case 0: result[i] = (char)(result[i] ^ 123); break;
        case 1: result[i] = (char)(result[i] ^ 104); break;
        case 2: result[i] = (char)(result[i] ^ 111); break;
        case 3: result[i] = (char)(result[i] ^ 105); break;
        default: result[i] = (char)(result[i] ^ 101); break;
      }
    }
    return new String(result).intern();
  }
}
