package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ApiMarker
public class DeleteUserCommand extends AbstractCommand {
    private static final PairOption DOMAIN_OPTION;
    private static final PairOption USER_OPTION;
    private static final SingleOption OWNED_ACCOUNTS_OPTION;
    private static final SingleOption FORCE_EXIT_SUCCESS_OPTION;
    private static final SingleOption HELP_OPTION;
    private static final CommandLine CMD;
    private final String domain;
    private final String account;
    private boolean deleteOwnedAccounts;
    private boolean forceExitSuccess;
    private static final String[] strings;

    static {
        String[] decoded = new String[23];
        int count = decode("", '\u001a', 48, decoded, 0);
        decode("", '\u0002', 3, decoded, count);
        strings = decoded;
        DOMAIN_OPTION = new PairOption(strings[17], strings[1], false, Integer.MAX_VALUE);
        USER_OPTION = new PairOption(strings[9], strings[11], false, Integer.MAX_VALUE);
        OWNED_ACCOUNTS_OPTION = new SingleOption(strings[21], false, Integer.MAX_VALUE);
        FORCE_EXIT_SUCCESS_OPTION = new SingleOption(strings[4], false, Integer.MAX_VALUE);
        HELP_OPTION = new SingleOption(strings[22], false, Integer.MAX_VALUE);
        CMD = new CommandLine(DOMAIN_OPTION, USER_OPTION, OWNED_ACCOUNTS_OPTION, FORCE_EXIT_SUCCESS_OPTION, HELP_OPTION);
    }

    // Decodes length-prefixed segments of data into target, starting at index count; returns the next free index.
    private static int decode(String data, char firstLength, int key, String[] target, int count) {
        int[] mask = {26, 54, 21, 23, 64, 89, 33};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public static void main(String[] args) throws Exception {
        int flag = FlowControl.primaryFlag();
        LogTools.suppressLogging();

        run: {
            try {
                CMD.setArguments(args);
                if (CMD.isSet(HELP_OPTION)) {
                    printUsage();
                    if (flag == 0) {
                        break run;
                    }
                }

                createCommand().execute();
                System.exit(0);
            } catch (IllegalArgumentException e) {
                printUsage();
            } catch (Exception e) {
                System.out.println(strings[20]);
                e.printStackTrace(System.out);
            }
        }

        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(strings[18]);
        System.out.println();
        System.out.println(strings[6]);
        System.out.println();
        System.out.println(strings[3]);
        System.out.println(strings[14]);
        System.out.println(strings[2]);
        System.out.println(strings[10]);
        System.out.println(strings[15]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, strings[19]);
        String account = getStringValue(CMD, USER_OPTION, strings[5]);
        boolean deleteOwnedAccounts = CMD.isSet(OWNED_ACCOUNTS_OPTION);
        boolean forceExitSuccess = CMD.isSet(FORCE_EXIT_SUCCESS_OPTION);
        return new DeleteUserCommand(getConfigurationFile(), domain, account, deleteOwnedAccounts, forceExitSuccess);
    }

    public DeleteUserCommand(String configurationFile, String domain, String account, boolean deleteOwnedAccounts, boolean forceExitSuccess) {
        super(configurationFile);
        this.domain = domain;
        this.account = account;
        this.deleteOwnedAccounts = deleteOwnedAccounts;
        this.forceExitSuccess = forceExitSuccess;
    }

    @Override
    protected void process() throws Exception {
        int flag = FlowControl.secondaryFlag();

        System.out.println(strings[16]);
        if (this.accountExists(this.account)) {
            this.deleteAccount(this.account);
            if (flag != 0) {
                return;
            }
        }

        if (this.forceExitSuccess) {
            return;
        }

        throw new Exception(strings[8] + this.account + strings[12]);
    }

    private void deleteAccount(String account) throws Exception {
        this.client.deleteAccount(this.domain, account);
        int flag = FlowControl.primaryFlag();
        System.out.println(strings[7] + account + strings[13]);
        if (this.deleteOwnedAccounts) {
            System.out.println(strings[0]);
            Iterator ownedAccounts = this.getOwnedAccounts(account);

            do {
                if (!ownedAccounts.hasNext()) {
                    return;
                }

                Account ownedAccount = (Account) ownedAccounts.next();
                this.deleteAccount(ownedAccount.getLogin());
            } while (flag == 0);
        }
    }

    private boolean accountExists(String account) throws ManagerException {
        try {
            this.client.getAccount(this.domain, account);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Iterator getOwnedAccounts(String account) throws Exception {
        List accounts = new ArrayList(Arrays.asList(this.client.getAccounts(this.domain)));
        int flag = FlowControl.secondaryFlag();
        Iterator iterator = accounts.iterator();

        while (iterator.hasNext()) {
            if (flag == 0) {
                return iterator;
            }

            Account candidate = (Account) iterator.next();
            if (!account.equals(candidate.getOwner())) {
                iterator.remove();
            }

            if (flag == 0) {
                break;
            }
        }

        return accounts.iterator();
    }
}
