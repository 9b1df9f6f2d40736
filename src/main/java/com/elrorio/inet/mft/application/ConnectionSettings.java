package com.elrorio.inet.mft.application;

import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.ConfigException;

import java.io.IOException;

public class ConnectionSettings
{
  private static final SingleOption flagOption;
  private static final PairOption<String> hostOption;
  private static final PairOption<Integer> portOption;
  private static final PairOption<String> userOption;
  private static final PairOption<String> passwordOption;
  public static final String DEFAULT_NAME;
  public final String host;
  public final int port;
  public final String user;
  public final String password;
  private static final String[] STRINGS;

  static
  {
    DEFAULT_NAME = decode(unmask(""));
    String[] strings = new String[5];
    strings[0] = decode(unmask(""));
    strings[1] = decode(unmask(""));
    strings[2] = decode(unmask(""));
    strings[3] = decode(unmask(""));
    strings[4] = decode(unmask(""));
    STRINGS = strings;
    flagOption = new SingleOption(STRINGS[4], false);
    hostOption = PairOption.stringOption(decode(unmask("")), true);
    portOption = PairOption.integerOption(decode(unmask("")), true);
    userOption = PairOption.stringOption(decode(unmask("")), true);
    passwordOption = PairOption.stringOption(decode(unmask("")), true);
  }

  public static boolean isFlagPresent(String[] args)
    throws InvalidArgumentsException
  {
    CommandLineService.defaultService().parse(args, flagOption);
    return flagOption.present();
  }

  public static ConnectionSettings parseArguments(String... args)
    throws InvalidArgumentsException, IOException, ConfigException
  {
    CommandLineService.defaultService().parse(args, hostOption, portOption, userOption, passwordOption);
    String host = hostOption.value();
    int port = portOption.value().intValue();
    String user = userOption.value();
    String password = passwordOption.value();

    return new ConnectionSettings(host, port, user, password);
  }

  public ConnectionSettings(String host, int port, String user, String password)
  {
    this.host = host;
    this.port = port;
    this.user = user;
    this.password = password;
  }

  @Override
  public String toString()
  {
    return STRINGS[1] + 
      host + 
      '\'' + STRINGS[0] + 
      port + 
      STRINGS[3] + 
      user + 
      '\'' + 
      STRINGS[2] + 
      '}';
  }

  // Single-character constants carry an extra mask on their first character
  private static char[] unmask(String s)
  {
    char[] chars = s.toCharArray();
    int length;
    do
    {
      length = chars.length;
      if (length >= 2) {
        return chars;
      }
    } while (length == 0);
    chars[0] ^= 0x6f;
    return chars;
  }

  // Decodes an obfuscated string constant with a five-value repeating key
  private static String decode(char[] chars)
  {
    int index = 0;
    do
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 56;
        break;
      case 1:
        key = 19;
        break;
      case 2:
        key = 56;
        break;
      case 3:
        key = 74;
        break;
      default:
        key = 111;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
