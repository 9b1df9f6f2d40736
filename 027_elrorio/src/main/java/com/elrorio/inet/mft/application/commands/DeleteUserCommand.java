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

  private static final String[] strings = {decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare(""))};

  private static final PairOption domainOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
  private static final PairOption userOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
  private static final SingleOption deleteOwnedOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
  private static final SingleOption ignoreMissingOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
  private static final SingleOption helpOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
  private final static CommandLine commandLine;

  static {
    commandLine = new CommandLine(new Option[] {domainOption, userOption, deleteOwnedOption, ignoreMissingOption, helpOption});
  }

  public static void main(String[] args) {
    try {
      commandLine.setArguments(args);
      if (!commandLine.isSet(helpOption)) {
        createCommand().execute();
        System.exit(0);
      }
      printUsage();
    }
    catch (IllegalArgumentException e) {
      printUsage();
    }
    catch (Exception e) {
      System.out.println(strings[8] + e.getMessage());
    }
    System.exit(1);
  }

  private static void printUsage() {
    System.out.println(strings[10]);
    System.out.println();
    System.out.println(strings[12]);
    System.out.println();
    System.out.println(strings[11]);
    System.out.println(strings[9]);
    System.out.println(strings[14]);
    System.out.println(strings[13]);
    System.out.println(strings[15]);
  }

  private static AbstractCommand createCommand() throws Exception {
    String domain = getStringValue(commandLine, domainOption, strings[6]);
    String user = getStringValue(commandLine, userOption, strings[7]);
    boolean deleteOwned = commandLine.isSet(deleteOwnedOption);
    boolean ignoreMissing = commandLine.isSet(ignoreMissingOption);
    return new DeleteUserCommand(getConfigFile(), domain, user, deleteOwned, ignoreMissing);
  }

  private final String domainName;
  private final String userLogin;
  private boolean deleteOwned;
  private boolean ignoreMissing;

  public DeleteUserCommand(String configFile, String domainName, String userLogin, boolean deleteOwned, boolean ignoreMissing) throws ManagerException {
    super(configFile);
    this.domainName = domainName;
    this.userLogin = userLogin;
    this.deleteOwned = deleteOwned;
    this.ignoreMissing = ignoreMissing;
  }

  @Override
  protected void process() throws Exception {
    System.out.println(strings[2]);
    if (accountExists(userLogin)) {
      deleteAccount(userLogin);
    }
    else if (!ignoreMissing){
      throw new Exception(strings[1] + userLogin + strings[0]);
    }
  }

  private void deleteAccount(String userLogin) throws ManagerException {
    managerSubsystem.deleteAccount(domainName, userLogin);
    System.out.println(strings[4] + userLogin + strings[3]);
    if (deleteOwned) {
      System.out.println(strings[5]);
      Iterator accounts = getOwnedAccounts(userLogin);
      while (accounts.hasNext()) {
        Account account = (Account)accounts.next();
        deleteAccount(account.getLogin());
      }
    }
  }

  private boolean accountExists(String login) throws ManagerException {
    Account[] accounts = managerSubsystem.getAccounts(domainName);
    for (int i = 0; i < accounts.length; i++) {
      if (accounts[i].getLogin().equals(login)) {
        return true;
      }
    }
    return false;
  }

  private Iterator getOwnedAccounts(String login) throws ManagerException {
    List accountList = new ArrayList(Arrays.asList(managerSubsystem.getAccounts(domainName)));
    for (Iterator iterator = accountList.iterator(); iterator.hasNext(); ) {
      Account account = (Account) iterator.next();
      if (!login.equals(account.getOwner())) {
        iterator.remove();
      }
    }
    return accountList.iterator();
  }

  // Single-character constants are masked with an extra key before decoding.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x17;
    }
    return chars;
  }

  // Removes the rotating XOR mask from an encoded string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 72;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 119;
          break;
        case 3:
          key = 82;
          break;
        default:
          key = 23;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
