package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.net.TransportAddress;

import java.io.Console;

class StartupConsole
  implements ServerEventListener
{
  private final static String label;

  private final static SingleOption helpOption;
  private final static PairOption<String> passwordOption;
  private final static PairOption<String> confirmPasswordOption;

  private final Console console;
  private final String[] arguments;

  private ChangeListener handler;

  private String password;
  private String confirmedPassword;
  private static final String[] messages;

  static
  {
    // The string table is stored as two encoded blocks of length-prefixed chunks
    String[] values = new String[17];
    int count = 0;
    String data = "";
    int length = data.length();
    int chunkLength = 12;
    int key = 29;
    boolean secondBlock = false;
    int index = -1;
    while (true)
    {
      index++;
      values[count++] = decode(data.substring(index, index + chunkLength), key);
      index += chunkLength;
      if (index < length)
      {
        chunkLength = data.charAt(index);
        continue;
      }
      if (secondBlock)
      {
        break;
      }
      data = "";
      length = data.length();
      chunkLength = 24;
      key = 62;
      secondBlock = true;
      index = -1;
    }
    messages = values;
    label = messages[7];
    helpOption = new SingleOption(messages[8], false);
    passwordOption = PairOption.stringOption(messages[3], false);
    confirmPasswordOption = PairOption.stringOption(messages[9], false);
  }

  public StartupConsole(Console console, String...arguments)
  {
    Parameters.assertNotNull(console);
    this.console = console;
    Parameters.assertNotNull(arguments);
    this.arguments = arguments;
  }

  @Override
  public void setListener(ChangeListener listener)
  {
    Parameters.assertNotNull(listener);
    this.handler = listener;
    LogTools.suppressLogging();
    printBanner();
    configure();
  }

  @Override
  public void start()
  {
    console.printf(messages[1]);
  }

  @Override
  public void onConnect(String clientId, TransportAddress address)
  {
    console.printf(messages[5], clientId, address.getHost(), address.getPort());
  }

  @Override
  public void onDisconnect(String clientId, TransportAddress address)
  {
    console.writer().println(messages[16]);
    console.printf(messages[6], clientId, address.getHost(), address.getPort());
  }

  @Override
  public void onError(Throwable error)
  {
    error.printStackTrace(console.writer());
  }

  @Override
  public String getHost()
  {
    return password;
  }

  @Override
  public String getName()
  {
    return confirmedPassword;
  }

  private void printBanner()
  {
    console.printf(messages[13], messages[10], messages[0], messages[2]);
  }

  private void printArgumentError(Throwable error)
  {
    console.printf(messages[4], ((error.getMessage() != null) ? error.getMessage() : messages[14]));
  }

  private void configure()
  {
    try
    {
      OptionFactory factory = OptionFactory.defaultFactory();
      SingleOption helpOption = StartupConsole.helpOption.copy();
      factory.update(arguments, helpOption);
      if (helpOption.present())
      {
        handler.onAdded(this);
        return;
      }
      PairOption password = passwordOption.copy();
      PairOption confirmedPassword = confirmPasswordOption.copy();
      try
      {
        factory.update(arguments, password, confirmedPassword);
        this.password = (((password.present()) ? (String)password.value() : readPassword()));
        this.confirmedPassword = (((confirmedPassword.present()) ? (String)confirmedPassword.value() : readConfirmedPassword()));
      }
      catch (InvalidArgumentsException e)
      {
        throw toArgumentsException(e);
      }
      handler.onUpdated(this);
    }
    catch (InvalidArgumentsException e)
    {
      printArgumentError(e);
      handler.onRemoved(this);
    }
    catch (Throwable e)
    {
      onError(e);
      handler.onRemoved(this);
    }
  }

  private String readPassword()
  {
    while (true)
    {
      char[] password = console.readPassword(messages[15]);
      String value = new String(password);
      while (TextUtil.isNotBlank(value))
      {
        return value;
      }
    }
  }

  private String readConfirmedPassword()
  {
    while (true)
    {
      char[] password = console.readPassword(messages[11]);
      char[] confirmedPassword = console.readPassword(messages[12]);
      String value1 = new String(password);
      String value2 = new String(confirmedPassword);
      if (TextUtil.isNotBlank(value1))
      {
        while (value1.equals(value2))
        {
          return value1;
        }
      }
    }
  }

  private static InvalidArgumentsException toArgumentsException(InvalidArgumentsException argumentsException)
  {
    return argumentsException;
  }

  private static String decode(String chunk, int key)
  {
    char[] chars = chunk.toCharArray();
    int position = 0;
    do
    {
      int mask;
      switch (position % 7)
      {
        case 0:
          mask = 21;
          break;
        case 1:
          mask = 109;
          break;
        case 2:
          mask = 38;
          break;
        case 3:
          mask = 78;
          break;
        case 4:
          mask = 75;
          break;
        case 5:
          mask = 123;
          break;
        default:
          mask = 78;
          break;
      }
      chars[position] = (char) (chars[position] ^ (key ^ mask));
      position++;
    }
    while (position < chars.length);
    return new String(chars).intern();
  }
}
