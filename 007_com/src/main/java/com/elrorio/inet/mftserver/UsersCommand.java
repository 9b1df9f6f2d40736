package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.IteratorTools;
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

@ClassMarker
public class UsersCommand
    extends AbstractCommand {

    private static final Option DOMAIN_OPTION;
    private static final Option LIST_OPTION;
    private static final Option USER_OPTION;
    private static final String ENABLE_FLAG_VALUE;
    private static final String DISABLE_FLAG_VALUE;
    private static final Option FLAG_OPTION;
    private static final Option HELP_OPTION;
    private static final CommandLine CMD;

    private final String domain;
    private final UnaryPredicate<Account> filter;
    private final boolean updateAccount;
    private final Boolean enabled;

    private static final String[] strings;

    public static void main(String[] args)
            throws Exception {
        boolean terminateFlag = ControlFlags.check();
        LogTools.suppressLogging();
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (!terminateFlag) {
                    createCommand().execute();
                    System.exit(0);
                }

            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException ignored) {
            printUsage();
        } catch (Exception e) {
            System.out.println(strings[15]);
            e.printStackTrace(System.out);
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(strings[19]);
        System.out.println();
        System.out.printf(strings[12], CMD);
        System.out.println(strings[6]);
        System.out.println();
        System.out.println(strings[8]);
        System.out.println(strings[9]);
        System.out.println(strings[2]);
        System.out.println(strings[21]);
        System.out.println(strings[23]);
        System.out.println(strings[24]);
    }

    private static UsersCommand createCommand()
            throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, strings[18]);
        if (CMD.isSet(LIST_OPTION)) {
            return createListCommand(domain);
        }
        if (CMD.isSet(USER_OPTION) && !CMD.isSet(FLAG_OPTION)) {
            return createCheckUserStateCommand(domain);
        }
        return createActionCommand(domain);
    }

    private static UsersCommand createListCommand(String domain)
            throws Exception {
        UnaryPredicate<Account> filter = new UnaryPredicate.True<>();
        if (CMD.isSet(FLAG_OPTION)) {
            String findEnableDisableUsers = CMD.getOptionValue(FLAG_OPTION);
            if (ENABLE_FLAG_VALUE.equals(findEnableDisableUsers)) {
                filter = new EnabledAccountFilter();
            } else if (DISABLE_FLAG_VALUE.equals(findEnableDisableUsers)) {
                filter = new DisabledAccountFilter();
            }
        }
        return new UsersCommand(getConfigurationFile(), domain, filter, false, null);
    }

    private static UsersCommand createCheckUserStateCommand(String domain)
            throws Exception {
        String userName = CMD.getOptionValue(USER_OPTION);
        UnaryPredicate<Account> filter = new UserStateFilter(userName);
        return new UsersCommand(getConfigurationFile(), domain, filter, false, null);
    }

    private static UsersCommand createActionCommand(String domain)
            throws Exception {
        boolean terminateFlag = ControlFlags.check();
        String user = CMD.getOptionValue(USER_OPTION);
        UnaryPredicate<Account> filter = (user != null && terminateFlag) ? new UserNameFilter(user) : new UnaryPredicate.True<>();
        String state = "";
        do {
            if (state.equals(ENABLE_FLAG_VALUE)
                    || state.equals(DISABLE_FLAG_VALUE)) {
                break;
            }
            String prompt = (user != null)
                    ? String.format(strings[16], user, ENABLE_FLAG_VALUE, DISABLE_FLAG_VALUE)
                    : String.format(strings[17], ENABLE_FLAG_VALUE, DISABLE_FLAG_VALUE);
            state = getStringValue(CMD, FLAG_OPTION, prompt);
        } while (terminateFlag);
        return new UsersCommand(getConfigurationFile(), domain, filter, true, ENABLE_FLAG_VALUE.equals(state));
    }

    public UsersCommand(
            String configFile,
            String domain,
            UnaryPredicate<Account> filter,
            boolean updateAccount,
            Boolean enabled
    ) {
        super(configFile);
        this.domain = domain;
        this.filter = filter;
        this.updateAccount = updateAccount;
        this.enabled = enabled;
    }

    @Override
    protected void process()
            throws Exception {
        assertValidDomain(domain);
        boolean terminateFlag = ControlFlags.check();
        List<Account> accountList = Arrays.asList(client.getAccounts(domain));
        boolean iterateFlag = terminateFlag;
        Iterator<Account> accountIterator = IteratorTools.filter(accountList.iterator(), filter);
        PrintStream out = System.out;
        out.printf(strings[5], domain);
        while (accountIterator.hasNext()) {
            Account account = accountIterator.next();
            if (updateAccount) {
                updateAccount(account, out);
                if (terminateFlag) {
                    continue;
                }
            }
            printAccountInfo(account, out);
            if (!iterateFlag) {
                break;
            }
        }
    }

    private void updateAccount(Account account, PrintStream out)
            throws Exception {
        account.setEnabled(enabled);
        client.saveAccount(domain, account);
        out.printf(strings[25], account.getLogin());
    }

    private void printAccountInfo(Account account, PrintStream out) {
        out.printf(strings[14], account.getLogin(), account.isEnabled());
    }

    private void assertValidDomain(String domain)
            throws Exception {
        descriptorOf(domain);
    }

    @SuppressWarnings("unused")
    private static Exception wrap(Exception least) {
        return least;
    }

    // Decodes the string table, then builds the command line options from it.
    static {
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 73;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0019';
            position = -1;
            key = 52;
            lastBlock = true;
        }
        strings = decoded;
        ENABLE_FLAG_VALUE = strings[11];
        DISABLE_FLAG_VALUE = strings[4];
        DOMAIN_OPTION = new PairOption(strings[0], strings[1], false, Integer.MAX_VALUE);
        LIST_OPTION = new SingleOption(strings[13], false, Integer.MAX_VALUE);
        USER_OPTION = new PairOption(strings[3], strings[20], false, Integer.MAX_VALUE);
        FLAG_OPTION = new MutuallyExclusiveOption(
                new String[]{
                        strings[10],
                        strings[22]},
                false,
                Integer.MAX_VALUE
        );
        HELP_OPTION = new SingleOption(strings[7], false, Integer.MAX_VALUE);
        CMD = new CommandLine(DOMAIN_OPTION, LIST_OPTION, USER_OPTION, FLAG_OPTION, HELP_OPTION);
    }

}
