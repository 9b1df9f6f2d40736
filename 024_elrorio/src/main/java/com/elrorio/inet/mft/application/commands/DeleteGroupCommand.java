package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteGroupCommand extends AbstractCommand {

  private static final PairOption domainOption;
  private static final PairOption groupOption;
  private static final SingleOption helpOption;
  private static final CommandLine commandLine;
  private final String domain;
  private final String groupName;
  private static final String[] strings = {
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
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
    groupOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    commandLine = new CommandLine(new Option[] {domainOption, groupOption, helpOption});
  }

  public static void main(String[] args) {
    try {
      commandLine.setArguments(args);
      if (commandLine.isSet(helpOption)) {
        printUsage();
        System.exit(1);
      }
      createCommand().execute();
    } catch (Exception exception) {
      System.out.println(strings[0] + exception.getMessage());
    }
  }

  private static void printUsage() {
    System.out.println(strings[6]);
    System.out.println();
    System.out.println(strings[7]);
    System.out.println();
    System.out.println(strings[5]);
    System.out.println(strings[8]);
    System.out.println(strings[9]);
  }

  private static AbstractCommand createCommand() throws Exception {
    String domain = getStringValue(commandLine, domainOption, strings[10]);
    String groupName = getStringValue(commandLine, groupOption, strings[11]);
    return new DeleteGroupCommand(getConfigFile(), domain, groupName);
  }

  public DeleteGroupCommand(String configFile, String domain, String groupName)
      throws ManagerException {
    super(configFile);
    this.domain = domain;
    this.groupName = groupName;
  }

  @Override
  protected void process() throws Exception {
    System.out.println(strings[2]);
    if (groupExists()) {
      managerSubsystem.deleteGroup(domain, groupName);
      System.out.println(strings[3] + groupName + strings[4]);
      if (!AbstractCommand.stopAfterFirstMatch) {
        return;
      }
    }
    System.out.println(strings[3] + groupName + strings[1]);
  }

  private boolean groupExists() throws Exception {
    boolean modeStop = AbstractCommand.stopAfterFirstMatch;
    Group[] groups = managerSubsystem.getGroups(domain);
    for (int i = 0; i < groups.length; ++i) {
      if (groups[i].getName().equals(groupName)) {
        return true;
      }
      if (modeStop) {
        break;
      }
    }
    return false;
  }

  // First step of decoding a string literal: flips the sole character of a one-character string.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 61);
    }
    return chars;
  }

  // Second step of decoding a string literal: XOR with a five-value repeating key.
  private static String xorDecode(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 10;
          break;
        case 1:
          key = 48;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 113;
          break;
        default:
          key = 61;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
