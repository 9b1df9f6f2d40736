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

    private static final PairOption DOMAIN_OPTION = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption USER_OPTION = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption OWNED_ACCOUNTS_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption FORCE_EXIT_SUCCESS_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[]{DOMAIN_OPTION, USER_OPTION, OWNED_ACCOUNTS_OPTION, FORCE_EXIT_SUCCESS_OPTION, HELP_OPTION});

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPTION)) {
                printUsage();
                if (AbstractCommand.controlFlag != 0) {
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
            System.out.println(STRINGS[8] + e.getMessage());
        }

        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(STRINGS[11]);
        System.out.println();
        System.out.println(STRINGS[14]);
        System.out.println();
        System.out.println(STRINGS[12]);
        System.out.println(STRINGS[15]);
        System.out.println(STRINGS[10]);
        System.out.println(STRINGS[13]);
        System.out.println(STRINGS[9]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, STRINGS[7]);
        String user = getStringValue(CMD, USER_OPTION, STRINGS[6]);
        boolean deleteOwnedAccounts = CMD.isSet(OWNED_ACCOUNTS_OPTION);
        boolean forceExitSuccess = CMD.isSet(FORCE_EXIT_SUCCESS_OPTION);
        return new DeleteUserCommand(getConfigFile(), domain, user, deleteOwnedAccounts, forceExitSuccess);
    }

    private final String domain;
    private final String account;
    private boolean deleteOwnedAccounts;
    private boolean forceExitSuccess;

    public DeleteUserCommand(String configFile, String domain, String account, boolean deleteOwnedAccounts, boolean forceExitSuccess) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.account = account;
        this.deleteOwnedAccounts = deleteOwnedAccounts;
        this.forceExitSuccess = forceExitSuccess;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(STRINGS[0]);
        if (this.accountExists(this.account)) {
            this.deleteAccount(this.account);
            if (AbstractCommand.controlFlag == 0) {
                return;
            }
        }

        if (!this.forceExitSuccess) {
            throw new Exception(STRINGS[1] + this.account + STRINGS[2]);
        }
    }

    private void deleteAccount(String login) throws ManagerException {
        boolean flowFlag = AbstractCommand.controlFlag != 0;
        this.manager.deleteAccount(this.domain, login);
        System.out.println(STRINGS[5] + login + STRINGS[4]);
        if (this.deleteOwnedAccounts) {
            System.out.println(STRINGS[3]);
            Iterator ownedAccounts = this.getOwnedAccounts(login);

            do {
                if (!ownedAccounts.hasNext()) {
                    return;
                }

                Account owned = (Account) ownedAccounts.next();
                this.deleteAccount(owned.getLogin());
            } while (!flowFlag);
        }

    }

    private boolean accountExists(String name) throws ManagerException {
        boolean flowFlag = AbstractCommand.controlFlag != 0;
        Account[] accounts = this.manager.getAccounts(this.domain);

        int i = 0;

        while (i < accounts.length) {
            if (accounts[i].getLogin().equals(name)) {
                return true;
            }

            ++i;
            if (flowFlag) {
                break;
            }
        }

        return false;
    }

    private Iterator getOwnedAccounts(String whatOwner) throws ManagerException {
        boolean flowFlag = AbstractCommand.controlFlag != 0;
        List ownedAccounts = new ArrayList(Arrays.asList(this.manager.getAccounts(this.domain)));
        Iterator iterator = ownedAccounts.iterator();

        while (iterator.hasNext()) {
            if (!whatOwner.equals(((Account) iterator.next()).getOwner())) {
                iterator.remove();
            }

            if (flowFlag) {
                break;
            }
        }

        iterator = ownedAccounts.iterator();
        return iterator;
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 61;
        }

        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    private static final String[] STRINGS;

    static {
        STRINGS = new String[]{decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
    }
}
