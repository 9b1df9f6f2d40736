package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DeleteUserCommand extends AbstractCommand {

  private static final PairOption domainOption;
  private static final PairOption loginOption;
  private static final SingleOption cascadeOption;
  private static final SingleOption ignoreMissingOption;
  private static final SingleOption helpOption;
  private static final CommandLine commandLine;
  private final String domain;
  private final String login;
  private boolean cascade;
  private boolean ignoreMissing;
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
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars("")),
    xorDecode(toXorChars(""))
  };

  static {
    domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    loginOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    cascadeOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    ignoreMissingOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    commandLine = new CommandLine(new Option[] {domainOption, loginOption, cascadeOption, 
      ignoreMissingOption, helpOption});
  }

  public static void main(String[] args) {
    try {
      commandLine.setArguments(args);
      if (commandLine.isSet(helpOption)) {
        printUsage();
        if (AbstractCommand.stopAfterFirstMatch) {
          AbstractCommand command = createCommand();
          command.execute();
          System.exit(0);
        }
      } else {
        AbstractCommand command = createCommand();
        command.execute();
        System.exit(0);
      }
    } catch (IllegalArgumentException exception) {
      printUsage();
    } catch (Exception exception) {
      System.out.println(strings[3] + exception.getMessage());
    }
    System.exit(1);
  }

  private static void printUsage() {
    System.out.println(strings[13]);
    System.out.println();
    System.out.println(strings[11]);
    System.out.println();
    System.out.println(strings[12]);
    System.out.println(strings[7]);
    System.out.println(strings[9]);
    System.out.println(strings[10]);
    System.out.println(strings[8]);
  }

  private static AbstractCommand createCommand() throws Exception {
    String domain = getStringValue(commandLine, domainOption, strings[15]);
    String login = getStringValue(commandLine, loginOption, strings[14]);
    boolean cascade = commandLine.isSet(cascadeOption);
    boolean ignoreMissing = commandLine.isSet(ignoreMissingOption);
    return new DeleteUserCommand(getConfigFile(), domain, login, cascade, ignoreMissing);
  }

  public DeleteUserCommand(String configFile, String domain, String login, boolean cascade, boolean ignoreMissing)
      throws ManagerException {
    super(configFile);
    this.domain = domain;
    this.login = login;
    this.cascade = cascade;
    this.ignoreMissing = ignoreMissing;
  }

  @Override
  protected void process() throws Exception {
    System.out.println(strings[1]);
    if (accountExists(login)) {
      deleteAccount(login);
      if (!AbstractCommand.stopAfterFirstMatch) {
        return;
      }
    }
    if (!ignoreMissing) {
      throw new Exception(strings[0] + login + strings[2]);
    }
  }

  private void deleteAccount(String login) throws ManagerException {
    boolean modeStop = AbstractCommand.stopAfterFirstMatch;
    managerSubsystem.deleteAccount(domain, login);
    System.out.println(strings[5] + login + strings[4]);
    if (cascade) {
      System.out.println(strings[6]);
      Iterator accounts = getOwnedAccounts(login);
      while (accounts.hasNext()) {
        Account account = (Account) accounts.next();
        deleteAccount(account.getLogin());
        if (modeStop) {
          break;
        }
      }
    }
  }

  private boolean accountExists(String login) throws ManagerException {
    boolean modeStop = AbstractCommand.stopAfterFirstMatch;
    Account[] accounts = managerSubsystem.getAccounts(domain);
    for (int i = 0; i < accounts.length; ++i) {
      if (accounts[i].getLogin().equals(login)) {
        return true;
      }
      if (modeStop) {
        break;
      }
    }
    return false;
  }

  private Iterator getOwnedAccounts(String owner) throws ManagerException {
    boolean modeStop = AbstractCommand.stopAfterFirstMatch;
    List matchedAccounts = new ArrayList(Arrays.asList(managerSubsystem.getAccounts(domain)));
    Iterator accounts = matchedAccounts.iterator();
    while (accounts.hasNext()) {
      Account account = (Account) accounts.next();
      if (!owner.equals(account.getOwner())) {
        accounts.remove();
      }
      if (modeStop) {
        break;
      }
    }
    return matchedAccounts.iterator();
  }

  // First step of decoding a string literal: flips the sole character of a one-character string.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 111);
    }
    return chars;
  }

  // Second step of decoding a string literal: XOR with a five-value repeating key.
  private static String xorDecode(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 87;
          break;
        case 1:
          key = 72;
          break;
        case 2:
          key = 89;
          break;
        case 3:
          key = 15;
          break;
        default:
          key = 111;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
