package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.AbstractCommand;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.FilteredIterators;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.log.LogTools;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApplicationMarker
public class UsersCommand extends AbstractCommand {

    private static final String[] strings = decodeStrings();

    private static final Option DOMAIN_OPTION = new PairOption(strings[15], strings[1], false, Integer.MAX_VALUE);
    private static final Option LIST_OPTION = new SingleOption(strings[13], false, Integer.MAX_VALUE);
    private static final Option USER_OPTION = new PairOption(strings[24], strings[17], false, Integer.MAX_VALUE);
    private static final String ENABLE_FLAG_VALUE = strings[20];
    private static final String DISABLE_FLAG_VALUE = strings[19];
    private static final Option FLAG_OPTION = new MutuallyExclusiveOption(
            new String[]{ENABLE_FLAG_VALUE, DISABLE_FLAG_VALUE}, false, Integer.MAX_VALUE);
    private static final Option HELP_OPTION = new SingleOption(strings[11], false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(DOMAIN_OPTION, LIST_OPTION, USER_OPTION, FLAG_OPTION,
            HELP_OPTION);

    private final String domain;
    private final UnaryPredicate<Account> filter;
    private final boolean updateAccount;
    private final Boolean enabled;

    public static void main(String[] args) throws Exception {
        Parameters[] parameters = Integrity.getParameters();
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (parameters != null) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException iae) {
            printUsage();
        } catch (Exception e) {
            System.out.println(strings[25]);
            e.printStackTrace(System.out);
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(strings[9]);
        System.out.println();
        System.out.printf(strings[4], CMD);
        System.out.println(strings[16]);
        System.out.println();
        System.out.println(strings[2]);
        System.out.println(strings[0]);
        System.out.println(strings[14]);
        System.out.println(strings[10]);
        System.out.println(strings[12]);
        System.out.println(strings[3]);
    }

    private static UsersCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, strings[23]);
        if (CMD.isSet(LIST_OPTION)) {
            return createListCommand(domain);
        } else if (CMD.isSet(USER_OPTION) && !CMD.isSet(FLAG_OPTION)) {
            return createCheckUserStateCommand(domain);
        } else {
            return createActionCommand(domain);
        }
    }

    private static UsersCommand createListCommand(String domain) throws Exception {
        UnaryPredicate<Account> predicate = new UnaryPredicate.True<>();
        if (CMD.isSet(FLAG_OPTION)) {
            String optionVal = CMD.getOptionValue(FLAG_OPTION);
            if (strings[6].equals(optionVal)) {
                predicate = new EnabledAccountsFilter();
            } else if (strings[7].equals(optionVal)) {
                predicate = new DisabledAccountsFilter();
            }
        }
        return new UsersCommand(getConfigurationFile(), domain, predicate, false, null);
    }

    private static UsersCommand createCheckUserStateCommand(String domain) throws Exception {
        String login = CMD.getOptionValue(USER_OPTION);
        UnaryPredicate<Account> predicate = new AccountNameFilter(login);
        return new UsersCommand(getConfigurationFile(), domain, predicate, false, null);
    }

    private static UsersCommand createActionCommand(String domain) throws Exception {
        Parameters[] parameters = Integrity.getParameters();
        UnaryPredicate<Account> predicate = new UnaryPredicate.True<>();
        String login = CMD.getOptionValue(USER_OPTION);
        if (login != null && parameters == null) {
            predicate = new AccountLoginFilter(login);
        }
        String flag = "";
        while (!flag.equals(ENABLE_FLAG_VALUE) && !flag.equals(DISABLE_FLAG_VALUE)) {
            String fmt = login != null ? String.format(strings[21], login, ENABLE_FLAG_VALUE, DISABLE_FLAG_VALUE) :
                    String.format(strings[18], ENABLE_FLAG_VALUE, DISABLE_FLAG_VALUE);
            flag = getStringValue(CMD, FLAG_OPTION, fmt);
            if (parameters != null) {
                break;
            }
        }
        return new UsersCommand(getConfigurationFile(), domain, predicate, true, ENABLE_FLAG_VALUE.equals(flag));
    }

    public UsersCommand(String configFile, String domain, UnaryPredicate<Account> filter, boolean updateAccount,
                        Boolean enabled) {
        super(configFile);
        this.domain = domain;
        this.filter = filter;
        this.updateAccount = updateAccount;
        this.enabled = enabled;
    }

    @Override
    protected void process() throws Exception {
        assertValidDomain(domain);
        Parameters[] parameters = Integrity.getParameters();
        List<Account> accounts = Arrays.asList(client.getAccounts(domain));
        Iterator<Account> iter = FilteredIterators.filter(accounts.iterator(), filter);
        PrintStream out = System.out;
        out.printf(strings[5], domain);
        while (iter.hasNext()) {
            Account account = iter.next();
            if (updateAccount) {
                updateAccount(account, out);
                if (parameters != null) {
                    printAccountInfo(account, out);
                }
            } else {
                printAccountInfo(account, out);
            }
            if (parameters != null) {
                break;
            }
        }
    }

    private void updateAccount(Account account, PrintStream ps) throws Exception {
        account.setEnabled(enabled);
        client.saveAccount(domain, account);
        ps.printf(strings[8], account.getLogin());
    }

    private void printAccountInfo(Account account, PrintStream ps) {
        ps.printf(strings[22], account.getLogin(), account.isEnabled());
    }

    private void assertValidDomain(String domain) throws Exception {
        descriptorOf(domain);
    }

    // Strings are kept XOR-encoded in two packed blocks of length-prefixed chunks.
    private static String[] decodeStrings() {
        String[] decoded = new String[26];
        int count = decodeInto(decoded, 0, "", (char) 13, 15);
        decodeInto(decoded, count, "", (char) 2, 41);
        return decoded;
    }

    private static int decodeInto(String[] target, int index, String packed, char firstLength, int key) {
        int length = packed.length();
        char chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[index++] = decode(packed.substring(pos, pos + chunkLength), key);
            if ((pos += chunkLength) >= length) {
                return index;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
