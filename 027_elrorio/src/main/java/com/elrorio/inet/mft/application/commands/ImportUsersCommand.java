package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.io.BufferedReader;
import java.io.FileReader;

public class ImportUsersCommand extends AbstractCommand {

  private static final String[] strings = {decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare(""))};

  private static final PairOption domainOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
  private static final PairOption fileOption = new PairOption(decode(prepare("")), decode(prepare("")), false, Integer.MAX_VALUE);
  private static final SingleOption helpOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
  private static final SingleOption reportErrorsOption = new SingleOption(decode(prepare("")), false, Integer.MAX_VALUE);
  private static final CommandLine commandLine;
  static {
    commandLine = new CommandLine(new Option[]{domainOption, fileOption, helpOption, reportErrorsOption});
  }
  private static final char quoteChar = 34;
  private static final String emptyValue = "";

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
      System.out.println(strings[4] + e.getMessage());
    }
  }

  private static void printUsage() {
    System.out.println(strings[10]);
    System.out.println();
    System.out.println(strings[13]);
    System.out.println();
    System.out.println(strings[9]);
    System.out.println(strings[8]);
    System.out.println(strings[12]);
    System.out.println(strings[11]);
  }

  private static AbstractCommand createCommand() throws Exception {
    String domain = getStringValue(commandLine, domainOption, strings[5]);
    String file = getStringValue(commandLine, fileOption, strings[6]);
    boolean reportErrors = commandLine.isSet(reportErrorsOption);
    return new ImportUsersCommand(getConfigFile(), domain, file, emptyValue, quoteChar, reportErrors);
  }

  private final String domainName;

  private final String filePath;
  private final String delimiter;
  private final char quote;
  private final boolean reportErrors;

  private ImportUsersCommand(String configFile, String domainName, String filePath, String delimiter, char quote, boolean reportErrors) throws Exception {
    super(configFile);
    this.domainName = domainName;
    this.filePath = filePath;
    this.delimiter = delimiter;
    this.quote = quote;
    this.reportErrors = reportErrors;
  }

  @Override
  protected void process() throws Exception {
    System.out.println(strings[1]);

    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(filePath));

      String line;
      while ((line = reader.readLine()) != null) {
        try {
          Account account = restoreAccount(line);
          managerSubsystem.addAccount(domainName, account);
          System.out.println(strings[3] + account.getLogin() + strings[0]);
        }        catch (AccountRestoreException e) {
          processError(line, e);
        }
      }
      System.out.println(strings[2]);
    }
    finally {
      IOTools.close(reader);
    }
  }

  private void processError(String line, AccountRestoreException e) throws Exception {
    if (reportErrors) {
      System.out.println(strings[7] + line);
    }
    else {
      throw e;
    }
  }

  private Account restoreAccount(String line) throws Exception {
    try {
      String[] data = StringTools.splitQuoted(line, delimiter, quote, quote, true);
      if (data.length < 4){
        throw new AccountRestoreException(strings[16]);
      }
      String login = data[0];
      String owner = data[1];
      char[] password = data[2].toCharArray();
      verifyPassword(password);
      Account account = new Account(login.trim(), owner.trim(),
              password,
              new VirtualFileDescriptor[] {
                new VirtualLocalFileDescriptor("",
                  new AccessPermissions(),
                  data[3].trim(),
                  true)
              }, null);
      account.setEmailFileTransferAllowed(true);
      account.setPasswordChangingAllowed(true);
      account.setEmailAddress(data.length > 4 ? data[4] : null);
      if (data.length > 5 && data[5].length() > 0){
        getGroup(domainName, data[5]);
        account.addGroup(data[5]);
      }
      return account;
    }
    catch (Exception e) {
      throw new AccountRestoreException(e);
    }
  }

  private void verifyPassword(char[] password) throws ManagerException, PasswordServiceDescriptor.BadPasswordException {
    PasswordServiceDescriptor descriptor = getPasswordServiceDescriptor();
    descriptor.assertLengthValid(password);
    descriptor.assertUppercaseIncluded(password);
    descriptor.assertLowercaseIncluded(password);
    descriptor.assertNumericIncluded(password);
    descriptor.assertNonAlphaNumericIncluded(password);
  }

  private PasswordServiceDescriptor getPasswordServiceDescriptor() throws ManagerException {
    DomainDescriptor domainDescriptor = findCurrentDomainDescriptor();
    PasswordServiceDescriptor passwordServiceDescriptor = (PasswordServiceDescriptor)domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
    if (passwordServiceDescriptor == null) {
      return new PasswordServiceDescriptor();
    }
    return passwordServiceDescriptor;
  }

  private DomainDescriptor findCurrentDomainDescriptor() throws ManagerException {
    DomainDescriptor[] domainDescriptors = managerSubsystem.getAllDomains();
    for (int i = 0; i < domainDescriptors.length; i++) {
      if (domainName.equals(domainDescriptors[i].getName())) {
        return domainDescriptors[i];
      }
    }
    throw new ManagerException(strings[15] + domainName + strings[14]);
  }

  // Single-character constants are masked with an extra key before decoding.
  private static char[] prepare(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4b;
    }
    return chars;
  }

  // Removes the rotating XOR mask from an encoded string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 98;
          break;
        case 1:
          key = 66;
          break;
        case 2:
          key = 119;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 75;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
