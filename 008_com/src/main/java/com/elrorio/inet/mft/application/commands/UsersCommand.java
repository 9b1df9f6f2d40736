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
    private static final Option stateOption;
    private static final String enabledValue;
    private static final String disabledValue;
    private static final Option mutualOption;
    private static final Option helpOption;
    private static final CommandLine commandLine;
    private final String domainName;
    private final UnaryPredicate<Account> accountFilter;
    private final boolean updateMode;
    private final Boolean enabledState;
    private static final String[] strings;

    static
    {
        final String[] table = {unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars("")),
                unscramble(toScrambledChars(""))};
        strings = table;
    }

    static {
        enabledValue = unscramble(toScrambledChars(""));
        disabledValue = unscramble(toScrambledChars(""));
    }

    static {
        domainOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
        listOption = new SingleOption(unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
        stateOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
        mutualOption = new MutuallyExclusiveOption(new String[]{enabledValue, disabledValue}, false, Integer.MAX_VALUE);
        helpOption = new SingleOption(unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
        commandLine = new CommandLine(new Option[]{domainOption, listOption, stateOption, mutualOption, helpOption});
    }

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (stopAfterFirstMatch) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException ex) {
            printUsage();
        } catch (Exception ex) {
            System.out.println(strings[5] + ex.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(strings[12]);
        System.out.println();
        System.out.printf(strings[10], commandLine);
        System.out.println(strings[13]);
        System.out.println();
        System.out.println(strings[9]);
        System.out.println(strings[8]);
        System.out.println(strings[15]);
        System.out.println(strings[7]);
        System.out.println(strings[14]);
        System.out.println(strings[11]);
    }

    private static UsersCommand createCommand() throws IOException, ManagerException {
        String domain = getStringValue(commandLine, domainOption, strings[6]);
        if (commandLine.isSet(listOption)) {
            return createListCommand(domain);
        } else if (commandLine.isSet(stateOption) && !commandLine.isSet(mutualOption)) {
            return createCheckUserStateCommand(domain);
        } else {
            return createActionCommand(domain);
        }
    }

    private static UsersCommand createListCommand(String domain) throws IOException, ManagerException {
        UnaryPredicate accountFilter = new UnaryPredicate.True();
        if (commandLine.isSet(mutualOption)) {
            String option = commandLine.getOptionValue(mutualOption);
            if (enabledValue.equals(option)) {
                accountFilter = new EnabledUserFilter();
            } else if (disabledValue.equals(option)) {
                accountFilter = new DisabledUserFilter();
            }
        }
        return new UsersCommand(getConfigFile(), domain, accountFilter, false, null);
    }

    private static UsersCommand createCheckUserStateCommand(String domain) throws IOException, ManagerException {
        String value = commandLine.getOptionValue(stateOption);
        UnaryPredicate accountFilter = new UserStateFilter(value);
        return new UsersCommand(getConfigFile(), domain, accountFilter, false, null);
    }

    private static UsersCommand createActionCommand(String domain) throws IOException, ManagerException {
        boolean termFlag = stopAfterFirstMatch;
        String login = commandLine.getOptionValue(stateOption);
        UnaryPredicate accountFilter;
        if (login != null) {
            accountFilter = new UserLoginFilter(login);
            if (termFlag) {
                accountFilter = new UnaryPredicate.True();
            }
        } else {
            accountFilter = new UnaryPredicate.True();
        }
        String value = "";
        while (!value.equals(enabledValue) && !value.equals(disabledValue)) {
            String promptMessage = login != null ? String.format(strings[0], login, enabledValue, disabledValue) : String.format(strings[1], enabledValue, disabledValue);
            value = getStringValue(commandLine, mutualOption, promptMessage);
            if (termFlag) {
                break;
            }
        }
        return new UsersCommand(getConfigFile(), domain, accountFilter, true, Boolean.valueOf(enabledValue.equals(value)));
    }

    public UsersCommand(String configFilePath, String domainName, UnaryPredicate<Account> accountFilter, boolean updateMode, Boolean enabledState) throws ManagerException {
        super(configFilePath);
        this.domainName = domainName;
        this.accountFilter = accountFilter;
        this.updateMode = updateMode;
        this.enabledState = enabledState;
    }

    @Override
    protected void process() throws Exception {
        boolean termFlag = stopAfterFirstMatch;
        assertValidDomain(domainName);
        Iterator<Account> iterator = FilterIterator.adapt(Arrays.asList(managerSubsystem.getAccounts(domainName)).iterator(), accountFilter);
        PrintStream out = System.out;
        out.printf(strings[2], domainName);
        while (iterator.hasNext()) {
            Account account = iterator.next();
            if (updateMode) {
                updateAccount(account, out);
                if (termFlag) {
                    printAccountInfo(account, out);
                }
            } else {
                printAccountInfo(account, out);
            }
            if (termFlag) {
                break;
            }
        }
    }

    private void updateAccount(Account account, PrintStream out) throws ManagerException {
        account.setEnabled(enabledState);
        managerSubsystem.setAccount(domainName, account);
        out.printf(strings[4], account.getLogin());
    }

    private void printAccountInfo(Account account, PrintStream out) {
        out.printf(strings[3], account.getLogin(), account.isEnabled());
    }

    private void assertValidDomain(String domainName) throws Exception {
        getDomainDescriptor(domainName);
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toScrambledChars(String value)
    {
        char[] charValues = value.toCharArray();
        final int minimumLength = 2;
        if (charValues.length < minimumLength) {
            charValues[0] ^= 0x2f;
        }
        return charValues;
    }

    // Second step: XOR each character with a repeating five-value key.
    private static String unscramble(char[] values)
    {
        int length = values.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    values[i] ^= 0x57;
                    break;
                case 1:
                    values[i] ^= 0x32;
                    break;
                case 2:
                    values[i] ^= 0xc;
                    break;
                case 3:
                    values[i] ^= 0x6f;
                    break;
                case 4:
                    values[i] ^= 0x2f;
                    break;
            }
        }
        return new String(values).intern();
    }
}
