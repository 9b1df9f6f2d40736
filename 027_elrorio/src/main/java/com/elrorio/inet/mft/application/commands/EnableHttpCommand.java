package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class EnableHttpCommand extends AbstractCommand {

  private static final String[] strings = {decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare(""))};

  private static final PairOption addressOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
  private static final PairOption portOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
  private static final SingleOption helpOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
  private static final CommandLine commandLine;

  static {
    commandLine = new CommandLine(new Option[] {addressOption, portOption, helpOption});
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
      System.out.println(strings[9] + e.getMessage());
    }
  }

  private static void printUsage() {
    System.out.println(strings[8]);
    System.out.println();
    System.out.println(strings[7]);
    System.out.println();
    System.out.println(strings[6]);
    System.out.println(strings[4]);
    System.out.println(strings[5]);
  }

  private static AbstractCommand createCommand() throws Exception {
    String httpAddress = getStringValue(commandLine, addressOption, strings[2]);
    int httpPort = getLongValue(commandLine, portOption, strings[3], new Long(80)).intValue();
    return new EnableHttpCommand(getConfigFile(), httpAddress, httpPort);
  }


  private final String httpAddress;
  private final int httpPort;

  public EnableHttpCommand(String configFile, String httpAddress, int httpPort) throws ManagerException {
    super(configFile);
    this.httpAddress = httpAddress;
    this.httpPort = httpPort;
  }

  @Override
  protected void process() throws Exception {
    System.out.println(strings[0]);
    WebServiceDescriptor content = managerSubsystem.getWebServiceConfiguration();
    WebConfiguration configuration = content.getConfiguration();
    configuration.setHttpAddress(httpAddress);
    configuration.setHttpPort(httpPort);
    configuration.setHttpEnabled(true);
    managerSubsystem.setWebServiceConfiguration(content);
    System.out.println(strings[1]);
  }

  // Single-character constants are masked with an extra key before decoding.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x54;
    }
    return chars;
  }

  // Removes the rotating XOR mask from an encoded string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 79;
          break;
        case 1:
          key = 72;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 89;
          break;
        default:
          key = 84;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
