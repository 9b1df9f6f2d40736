package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.functor.UnaryPredicate;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;

public class UsersCommand extends AbstractCommand {
    private static final Option domainOption;
    private static final Option listOption;
    private static final Option checkOption;
    private static final String enabledValue;
    private static final String disabledValue;
    private static final Option stateOption;
    private static final Option helpOption;
    private static final CommandLine commandLine;
    private final String domainName;
    private final UnaryPredicate<Account> accountFilter;
    private final boolean updateAccounts;
    private final Boolean enableAccounts;
    private static final String[] strings;

    static {
        String[] values = new String[16];
        enabledValue = xorDecode(toXorChars(""));
        disabledValue = xorDecode(toXorChars(""));
        values[0] = xorDecode(toXorChars(""));
        values[1] = xorDecode(toXorChars(""));
        values[2] = xorDecode(toXorChars(""));
        values[3] = xorDecode(toXorChars(""));
        values[4] = xorDecode(toXorChars(""));
        values[5] = xorDecode(toXorChars(""));
        values[6] = xorDecode(toXorChars(""));
        values[7] = xorDecode(toXorChars(""));
        values[8] = xorDecode(toXorChars(""));
        values[9] = xorDecode(toXorChars(""));
        values[10] = xorDecode(toXorChars(""));
        values[11] = xorDecode(toXorChars(""));
        values[12] = xorDecode(toXorChars(""));
        values[13] = xorDecode(toXorChars(""));
        values[14] = xorDecode(toXorChars(""));
        values[15] = xorDecode(toXorChars(""));
        strings = values;
        domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, 2147483647);
        listOption = new SingleOption(xorDecode(toXorChars("")), false, 2147483647);
        checkOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, 2147483647);
        stateOption = new MutuallyExclusiveOption(new String[]{enabledValue, disabledValue}, false, 2147483647);
        helpOption = new SingleOption(xorDecode(toXorChars("")), false, 2147483647);
        commandLine = new CommandLine(new Option[]{domainOption, listOption, checkOption, stateOption, helpOption});
    }

    public static void main(String[] commandLineArgs) {
        try {
            commandLine.setArguments(commandLineArgs);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (stopAfterFirstMatch) {
                    AbstractCommand command = createCommand();
                    command.execute();
                    System.exit(0);
                }
            } else {
                AbstractCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(strings[15] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(strings[5]);
        System.out.println();
        System.out.printf(strings[4], commandLine);
        System.out.println(strings[8]);
        System.out.println();
        System.out.println(strings[7]);
        System.out.println(strings[0]);
        System.out.println(strings[3]);
        System.out.println(strings[2]);
        System.out.println(strings[1]);
        System.out.println(strings[6]);
    }

    private static UsersCommand createCommand() throws IOException, ManagerException {
        String domainName = getStringValue(commandLine, domainOption, strings[10]);
        if (commandLine.isSet(listOption)) {
            return createListCommand(domainName);
        } else if (commandLine.isSet(checkOption) && !commandLine.isSet(stateOption)) {
            return createCheckUserStateCommand(domainName);
        } else {
            return createActionCommand(domainName);
        }
    }

    private static UsersCommand createListCommand(String domainName) throws IOException, ManagerException {
        UnaryPredicate<Account> accountFilter = new UnaryPredicate.True<Account>();
        if (commandLine.isSet(stateOption)) {
            String state = commandLine.getOptionValue(stateOption);
            if (enabledValue.equals(state)) {
                accountFilter = new EnabledAccountPredicate();
            } else if (disabledValue.equals(state)) {
                accountFilter = new DisabledAccountPredicate();
            }
        }
        return new UsersCommand(getConfigFile(), domainName, accountFilter, false, null);
    }

    private static UsersCommand createCheckUserStateCommand(String domainName) throws IOException, ManagerException {
        String account = commandLine.getOptionValue(checkOption);
        UsernamePredicate accountFilter = new UsernamePredicate(account);
        return new UsersCommand(getConfigFile(), domainName, accountFilter, false, null);
    }

    private static UsersCommand createActionCommand(String domainName) throws IOException, ManagerException {
        UnaryPredicate<Account> accountFilter;
        boolean exec = stopAfterFirstMatch;
        String userName = commandLine.getOptionValue(checkOption);
        if (userName != null && !exec) {
            accountFilter = new LoginPredicate(userName);
        } else {
            accountFilter = new UnaryPredicate.True<Account>();
        }

        // Keep asking until the state is either the enabled or the disabled value.
        String state = "";
        while (!state.equals(enabledValue) && !state.equals(disabledValue)) {
            String title = userName != null ? String.format(strings[13], userName, enabledValue, disabledValue) : String.format(strings[12], enabledValue, disabledValue);
            state = getStringValue(commandLine, stateOption, title);
            if (exec) {
                break;
            }
        }

        return new UsersCommand(getConfigFile(), domainName, accountFilter, true, enabledValue.equals(state));
    }

    public UsersCommand(String configFile, String domainName, UnaryPredicate<Account> accountFilter, boolean updateAccounts, Boolean enableAccounts) throws ManagerException {
        super(configFile);
        this.domainName = domainName;
        this.accountFilter = accountFilter;
        this.updateAccounts = updateAccounts;
        this.enableAccounts = enableAccounts;
    }

    @Override
    protected void process() throws Exception {
        boolean exec = stopAfterFirstMatch;
        assertValidDomain(domainName);
        Iterator<Account> it = FilterIterator.adapt(Arrays.asList(managerSubsystem.getAccounts(domainName)).iterator(), accountFilter);
        PrintStream out = System.out;

        out.printf(strings[9], domainName);
        while (it.hasNext()) {
            Account account = it.next();
            if (updateAccounts) {
                updateAccount(account, out);
                if (exec) {
                    printAccountInfo(account, out);
                }
            } else {
                printAccountInfo(account, out);
            }

            if (exec) {
                break;
            }
        }
    }

    private void updateAccount(Account account, PrintStream out) throws ManagerException {
        account.setEnabled(enableAccounts);
        managerSubsystem.setAccount(domainName, account);
        out.printf(strings[11], account.getLogin());
    }

    private void printAccountInfo(Account account, PrintStream out) {
        out.printf(strings[14], account.getLogin(), account.isEnabled());
    }

    private void assertValidDomain(String domainName) throws Exception {
        getDomainDescriptor(domainName);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 112;
        }
        return chars;
    }

    // Decodes an obfuscated string literal with a repeating five-value XOR key.
    private static String xorDecode(char[] encodedChars) {
        int decodeLength = encodedChars.length;
        char[] decodeChars = encodedChars;
        for (int i = 0; decodeLength > i; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 123;
                    break;
                }
                case 1: {
                    key = 96;
                    break;
                }
                case 2: {
                    key = 58;
                    break;
                }
                case 3: {
                    key = 41;
                    break;
                }
                default: {
                    key = 112;
                    break;
                }
            }
            decodeChars[i] = (char)(decodeChars[i] ^ (char)key);
        }
        return new String(decodeChars).intern();
    }
}
