package com.elrorio.inet.mft.management.client.util;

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

    private static final PairOption DOMAIN_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);

    private static final PairOption USER_OPTION = new PairOption(decodeString(toXorChars("")), decodeString(toXorChars("")), false, 2147483647);

    private static final SingleOption OWNED_ACCOUNTS_OPTION = new SingleOption(decodeString(toXorChars("")), false, 2147483647);

    private static final SingleOption FORCE_EXIT_SUCCESS_OPTION = new SingleOption(decodeString(toXorChars("")), false, 2147483647);

    private static final SingleOption HELP_OPTION = new SingleOption(decodeString(toXorChars("")), false, 2147483647);

    private static final CommandLine CMD = new CommandLine(
        new Option[] { DOMAIN_OPTION, USER_OPTION, OWNED_ACCOUNTS_OPTION, FORCE_EXIT_SUCCESS_OPTION, HELP_OPTION });

    private final String domain;

    private final String account;

    private boolean deleteOwnedAccounts;

    private boolean forceExitSuccess;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (loopFlag != 0) {
                    createCommand().execute();
                    System.exit(0);
                }
            }
            else {
                createCommand().execute();
                System.exit(0);
            }
        }
        catch (IllegalArgumentException e) {
            printUsage();
        }
        catch (Exception e) {
            System.out.println(encodedStrings[10] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(encodedStrings[2]);
        System.out.println();
        System.out.println(encodedStrings[0]);
        System.out.println();
        System.out.println(encodedStrings[1]);
        System.out.println(encodedStrings[4]);
        System.out.println(encodedStrings[5]);
        System.out.println(encodedStrings[3]);
        System.out.println(encodedStrings[6]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, encodedStrings[11]);
        String account = getStringValue(CMD, USER_OPTION, encodedStrings[12]);
        boolean deleteOwnedAccounts = CMD.isSet(OWNED_ACCOUNTS_OPTION);
        boolean forceExitSuccess = CMD.isSet(FORCE_EXIT_SUCCESS_OPTION);
        return new DeleteUserCommand(getConfigFile(), domain, account, deleteOwnedAccounts, forceExitSuccess);
    }

    public DeleteUserCommand(String configFile, String domain, String account, boolean deleteOwnedAccounts, boolean forceExitSuccess)
        throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.account = account;
        this.deleteOwnedAccounts = deleteOwnedAccounts;
        this.forceExitSuccess = forceExitSuccess;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(encodedStrings[14]);
        if (accountExists(account)) {
            deleteAccount(account);
            if (loopFlag == 0) {
                return;
            }
        }
        if (!forceExitSuccess) {
            throw new Exception(encodedStrings[13] + account + encodedStrings[15]);
        }
    }

    private void deleteAccount(String account) throws ManagerException {

        manager.deleteAccount(domain, account);
        System.out.println(encodedStrings[8] + account + encodedStrings[9]);

        if (deleteOwnedAccounts) {
            System.out.println(encodedStrings[7]);
            for (Iterator iterator = getOwnedAccounts(account); iterator.hasNext();) {
                deleteAccount(((Account)iterator.next()).getLogin());
                if (loopFlag != 0) {
                    break;
                }
            }
        }

    }

    private boolean accountExists(String login) throws ManagerException {
        Account[] accounts = manager.getAccounts(domain);
        for (int i = 0; i < accounts.length; i++) {
            if (accounts[i].getLogin().equals(login)) {
                return true;
            }
            if (loopFlag != 0) {
                break;
            }
        }
        return false;
    }

    private Iterator getOwnedAccounts(String account) throws ManagerException {
        List list = new ArrayList(Arrays.asList(manager.getAccounts(domain)));
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Account a = (Account)iterator.next();
            if (!account.equals(a.getOwner())) {
                iterator.remove();
            }
            if (loopFlag != 0) {
                break;
            }
        }
        return list.iterator();
    }

    private static final String[] encodedStrings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x07;
        }
        return chars;
    }

    // Undoes the rotating XOR applied to the string constants
    private static String decodeString(char[] data) {
        int i = 0;
        for (int len = data.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    data[i] ^= 0x33;
                    break;
                case 1:
                    data[i] ^= 0x4B;
                    break;
                case 2:
                    data[i] ^= 0x2A;
                    break;
                case 3:
                    data[i] ^= 0x3F;
                    break;
                default:
                    data[i] ^= 0x07;
            }
        }
        return new String(data).intern();
    }
}
