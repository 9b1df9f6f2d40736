package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class EnableHttpsCommand extends AbstractCommand {

  private static final String[] strings = {decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare(""))};

  private static final PairOption addressOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
  private static final PairOption portOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
  private static final PairOption keyAliasOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
  private static final SingleOption helpOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
  private static final CommandLine commandLine;
  static {
    commandLine = new CommandLine(new Option[] {addressOption, keyAliasOption, portOption, helpOption});
  }

  public static void main(String[] args) {
    try {
      commandLine.setArguments(args);
      if (commandLine.isSet(helpOption)) {
        printUsage();
        System.exit(1);
      }
      createCommand().execute();
    }
    catch (Exception e) {
      System.out.println(strings[10] + e.getMessage());
    }
  }

  private static void printUsage() {
    System.out.println(strings[2]);
    System.out.println();
    System.out.println(strings[0]);
    System.out.println();
    System.out.println(strings[4]);
    System.out.println(strings[5]);
    System.out.println(strings[3]);
    System.out.println(strings[1]);

  }

  private static AbstractCommand createCommand() throws Exception {
    String httpsAddress = getStringValue(commandLine, addressOption, strings[8]);
    int httpsPort = getLongValue(commandLine, portOption, strings[9], new Long(443)).intValue();
    String keyAlias = commandLine.isSet(keyAliasOption) ? commandLine.getOptionValue(keyAliasOption) : "";
    return new EnableHttpsCommand(getConfigFile(), httpsAddress, httpsPort, keyAlias);
  }

  private final String httpsAddress;
  private final int httpsPort;
  private final String keyAlias;

  public EnableHttpsCommand(String configFile, String httpsAddress, int httpsPort, String keyAlias) throws ManagerException {
    super(configFile);
    this.httpsAddress = httpsAddress;
    this.httpsPort = httpsPort;
    this.keyAlias = keyAlias;
  }

  @Override
  protected void process() throws Exception {
    System.out.println(strings[7]);
    WebServiceDescriptor content = managerSubsystem.getWebServiceConfiguration();
    WebConfiguration configuration = content.getConfiguration();
    configuration.setHttpsAddress(httpsAddress);
    configuration.setHttpsPort(httpsPort);
    configuration.setHttpsEnabled(true);
    configuration.setKeyAlias(getKey(keyAlias));
    managerSubsystem.setWebServiceConfiguration(content);
    System.out.println(strings[6]);
  }

  // Single-character constants are masked with an extra key before decoding.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 7;
    }
    return chars;
  }

  // Removes the rotating XOR mask from an encoded string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 97;
          break;
        case 1:
          key = 36;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 7;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
