package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteDomainCommand extends AbstractCommand {

  private static final PairOption domainOption;
  private static final SingleOption helpOption;
  private static final CommandLine commandLine;
  private final String domain;
  private static final String[] strings = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

  static {
    domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    commandLine = new CommandLine(new Option[] {domainOption, helpOption});
  }

  public static void main(String[] args) {
    try {
      commandLine.setArguments(args);
      if (commandLine.isSet(helpOption)) {
        printUsage();
        System.exit(1);
      }
      AbstractCommand command = createCommand();
      command.execute();
    } catch (Exception exception) {
      System.out.println(strings[3] + exception.getMessage());
    }
  }

  private static void printUsage() {
    System.out.println(strings[8]);
    System.out.println();
    System.out.println(strings[6]);
    System.out.println();
    System.out.println(strings[7]);
    System.out.println(strings[5]);
  }

  private static AbstractCommand createCommand() throws Exception {
    String domain = getStringValue(commandLine, domainOption, strings[4]);
    return new DeleteDomainCommand(getConfigFile(), domain);
  }

  public DeleteDomainCommand(String configFile, String domain) throws ManagerException {
    super(configFile);
    this.domain = domain;
  }

  @Override
  protected void process() throws Exception {
    System.out.println(strings[1] + domain + strings[2]);
    managerSubsystem.deleteDomain(domain);
    System.out.println(strings[1] + domain + strings[0]);
  }

  // First step of decoding a string literal: flips the sole character of a one-character string.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 92);
    }
    return chars;
  }

  // Second step of decoding a string literal: XOR with a five-value repeating key.
  private static String xorDecode(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 52;
          break;
        case 1:
          key = 34;
          break;
        case 2:
          key = 30;
          break;
        case 3:
          key = 106;
          break;
        default:
          key = 92;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
