package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class FailoverServiceConfigurationMessage implements Message<FailoverServiceConfigurationMessage.Handler>
{

  // properties

  private FailoverServiceConfiguration configuration;

  // constructor

  public FailoverServiceConfigurationMessage(FailoverServiceConfiguration configuration)
  {
    Assert.notNull(configuration);

    this.configuration = configuration;
  }

  public FailoverServiceConfigurationMessage()
  {
    this(new FailoverServiceConfiguration());
  }

  public void accept(Handler handler, ManagementConnection connection)
  {
    handler.handle(this, connection);
  }

  public FailoverServiceConfiguration getConfiguration()
  {
    return configuration;
  }

  public void setConfiguration(FailoverServiceConfiguration configuration)
  {
    Assert.notNull(configuration);

    this.configuration = configuration;
  }

  @Override
  public String toString()
  {
    return text + configuration + '}';
  }

  // constants

  private static final String text = decode(stringToChars(""));

  // handler

  public interface Handler extends Message.HandlerBase
  {
    void handle(FailoverServiceConfigurationMessage message, ManagementConnection connection);
  }

  private static char[] stringToChars(String s)
  {
    char[] result = s.toCharArray();
    if (result.length < 2)
    {
      result[0] = (char)(result[0] ^ 0x75);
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
        case 1: result[i] = (char)(result[i] ^ 82); break;
        case 2: result[i] = (char)(result[i] ^ 88); break;
        case 3: result[i] = (char)(result[i] ^ 25); break;
        default: result[i] = (char)(result[i] ^ 117); break;
      }
    }
    return new String(result).intern();
  }
}
