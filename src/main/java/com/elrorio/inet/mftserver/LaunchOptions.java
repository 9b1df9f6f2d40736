package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class LaunchOptions
{

  private static final SingleOption helpOption;
  private static final PairOption<String> hostOption;
  private static final PairOption<String> userOption;
  private static final PairOption<Integer> portOption;
  private static final PairOption<String> secretOption;
  private static final PairOption<Boolean> secureOption;

  private static final String usage;

  public static final String productName;

  public static boolean isHelp(String[] options) throws InvalidArgumentsException {
    OptionFactory.defaultFactory().update(options, helpOption);
    return helpOption.present();
  }

  public static LaunchOptions parse(Console console, String... options) throws InvalidArgumentsException, IOException {
    OptionFactory.defaultFactory().update(
        options, hostOption, userOption, portOption, secretOption, secureOption
    );
    String host = hostOption.present() ? hostOption.value() : console.prompt(strings[16]);
    String username = userOption.present() ? userOption.value() : console.prompt(strings[0]);
    int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(strings[17]));
    String password = secretOption.present() ? secretOption.value() : console.prompt(strings[10]);
    boolean secure = secureOption.present() ? secureOption.value() : (strings[13]).equals(console.prompt(strings[4]));
    return new LaunchOptions(host, username, port, password, secure);
  }

  public final String host;
  public final String username;
  public final int port;
  public final String password;
  public final boolean secure;

  public LaunchOptions(String host, String username, int port, String password, boolean secure) {
    Parameters.assertNotNull(host);
    this.host = host;
    Parameters.assertNotNull(username);
    this.username = username;
    this.port = port;
    Parameters.assertNotNull(password);
    this.password = password;
    this.secure = secure;
  }

  @Override
  public String toString() {
    return (new StringBuilder()).append(strings[14]).append(host).append('\'').
        append(strings[9]).append(username).append('\'').append(strings[5]).append(port).

        append(strings[3]).append(password).append('\'').append(strings[15]).append(secure).append('}').toString();
  }

  private static final String strings[];
  // Decodes the string table in two parts, each chunk prefixed by its length.
  static
  {
    String as[] = new String[19];
    int count = 0;
    String s = "";
    int length = s.length();
    char chunkLength = '\f';
    int position = -1;
    int salt = 105;
    boolean lastPart = false;
    while (true)
    {
      position++;
      char chars[] = s.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int key;
        switch (index % 7)
        {
        case 0:
          key = 42;
          break;
        case 1:
          key = 86;
          break;
        case 2:
          key = 41;
          break;
        case 3:
          key = 5;
          break;
        case 4:
          key = 2;
          break;
        case 5:
          key = 127;
          break;
        default:
          key = 109;
          break;
        }
        chars[index] = (char) (chars[index] ^ (salt ^ key));
        index++;
      } while (index < chars.length);
      as[count++] = new String(chars).intern();
      if ((position += chunkLength) < length)
      {
        chunkLength = s.charAt(position);
        continue;
      }
      if (lastPart)
        break;
      s = "";
      length = s.length();
      chunkLength = '\030';
      position = -1;
      salt = 5;
      lastPart = true;
    }
    strings = as;
    productName = strings[18];
    usage = strings[11];
    helpOption = new SingleOption(strings[12], false);
    hostOption = PairOption.stringOption(strings[6], false);
    userOption = PairOption.stringOption(strings[7], false);
    portOption = PairOption.integerOption(strings[8], false);
    secretOption = PairOption.stringOption(strings[1], false);
    secureOption = PairOption.booleanOption(strings[2], false);
  }
}
