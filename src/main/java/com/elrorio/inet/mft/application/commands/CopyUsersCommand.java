package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class CopyUsersCommand extends AbstractCommand {

  private static final Option sourceDomainOption;
  private static final Option targetDomainOption;
  private static final Option helpOption;
  private static final CommandLine commandLine;
  private final String sourceDomain;
  private final String targetDomain;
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
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

  static {
    sourceDomainOption =
        new PairOption(
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    targetDomainOption =
        new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    commandLine =
        new CommandLine(new Option[] {sourceDomainOption, targetDomainOption, helpOption});
  }

  public static void main(String[] args) {
    try {
      commandLine.setArguments(args);
      if (commandLine.isSet(helpOption)) {
        printUsage();
        if (AbstractCommand.stopAfterFirstMatch) {
          CopyUsersCommand command = createCommand();
          command.execute();
          System.exit(0);
        }
      } else {
        CopyUsersCommand command = createCommand();
        command.execute();
        System.exit(0);
      }
    } catch (IllegalArgumentException exception) {
      printUsage();
    } catch (Exception exception) {
      System.out.println(strings[0] + exception.getMessage());
    }
    System.exit(1);
  }

  private static void printUsage() {
    System.out.println(strings[6]);
    System.out.println();
    System.out.printf(strings[5], commandLine);
    System.out.println(strings[4]);
    System.out.println();
    System.out.println(strings[3]);
    System.out.println(strings[2]);
    System.out.println(strings[1]);
  }

  private static CopyUsersCommand createCommand() throws Exception {
    String sourceDomain = getStringValue(commandLine, sourceDomainOption, strings[12]);
    String targetDomain = getStringValue(commandLine, targetDomainOption, strings[11]);
    return new CopyUsersCommand(getConfigFile(), sourceDomain, targetDomain);
  }

  public CopyUsersCommand(String configFile, String sourceDomain, String targetDomain)
      throws ManagerException {
    super(configFile);
    this.sourceDomain = sourceDomain;
    this.targetDomain = targetDomain;
  }

  @Override
  protected void process() throws Exception {
    Account[] accounts = managerSubsystem.getAccounts(sourceDomain);
    if (accounts.length == 0) {
      throw new Exception(strings[10] + sourceDomain + strings[7]);
    }
    System.out.printf(strings[9], new Object[] {sourceDomain, targetDomain});
    copyAccounts(accounts, targetDomain);
    System.out.printf(strings[8], new Object[] {sourceDomain, targetDomain});
  }

  private void copyAccounts(Account[] accounts, String domain) throws ManagerException {
    boolean modeStop = AbstractCommand.stopAfterFirstMatch;
    for (Account account : accounts) {
      managerSubsystem.addAccount(domain, account);
      if (modeStop) {
        break;
      }
    }
  }

  // First step of decoding a string literal: flips the sole character of a one-character string.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 45);
    }
    return chars;
  }

  // Second step of decoding a string literal: XOR with a five-value repeating key.
  private static String xorDecode(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 10;
          break;
        case 2:
          key = 105;
          break;
        case 3:
          key = 110;
          break;
        default:
          key = 45;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
