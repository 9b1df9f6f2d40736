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
    private final static PairOption USER_OPTION = new PairOption(decodeString(xorChars("")), decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption OWNED_ACCOUNTS_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption FORCE_EXIT_SUCCESS_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption HELP_OPTION = new SingleOption(decodeString(xorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine CMD = new CommandLine(new Option[] {DOMAIN_OPTION, USER_OPTION, OWNED_ACCOUNTS_OPTION, FORCE_EXIT_SUCCESS_OPTION, HELP_OPTION});

    private final String domain;
    private final String account;
    private boolean deleteOwnedAccounts;
    private boolean forceExitSuccess;

    /**
     * @param args program arguments.
     */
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
            System.out.println(decodeString(xorChars("")) + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(decodeString(xorChars("")));
        System.out.println();
        System.out.println(decodeString(xorChars("")));
        System.out.println();
        System.out.println(decodeString(xorChars("")));
        System.out.println(decodeString(xorChars("")));
        System.out.println(decodeString(xorChars("")));
        System.out.println(decodeString(xorChars("")));
        System.out.println(decodeString(xorChars("")));
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, decodeString(xorChars("")));
        String user = getStringValue(CMD, USER_OPTION, decodeString(xorChars("")));
        boolean deleteOwnedAccounts = CMD.isSet(OWNED_ACCOUNTS_OPTION);
        boolean forceExitSuccess = CMD.isSet(FORCE_EXIT_SUCCESS_OPTION);
        return new DeleteUserCommand(getConfigFile(), domain, user, deleteOwnedAccounts, forceExitSuccess);
    }

    /**
     * Constructor with parameters.
     *
     * @param domain mft domain name
     * @param account  user name to delete
     * @param deleteOwnedAccounts <tt>true</tt> if need to delete accounts owned by user
     * @throws ManagerException
     */
    public DeleteUserCommand(String manager,
                             String domain,
                             String account,
                             boolean deleteOwnedAccounts,
                             boolean forceExitSuccess) throws ManagerException {
        super(manager);
        this.domain = domain;
        this.account = account;
        this.deleteOwnedAccounts = deleteOwnedAccounts;
        this.forceExitSuccess = forceExitSuccess;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(decodeString(xorChars("")));
        if (accountExists(account)) {
            deleteAccount(account);
            if (AbstractCommand.controlFlag == 0) {
                return;
            }
        }
        if (!forceExitSuccess) {
            throw new Exception(decodeString(xorChars("")) + account + decodeString(xorChars("")));
        }
    }

    private void deleteAccount(String account) throws ManagerException {
        manager.deleteAccount(domain, account);
        System.out.println(decodeString(xorChars("")) + account + decodeString(xorChars("")));

        if (deleteOwnedAccounts) {
            System.out.println(decodeString(xorChars("")));
            for (Iterator iter = getOwnedAccounts(account); iter.hasNext();) {
                Account subAccount = (Account)iter.next();
                deleteAccount(subAccount.getLogin());
                if (AbstractCommand.controlFlag != 0) {
                    break;
                }
            }
        }
    }

    private boolean accountExists(String account) throws ManagerException {
        boolean result = false;
        Account[] accounts = manager.getAccounts(domain);
        int i = 0;
        while (i < accounts.length) {
            if (accounts[i].getLogin().equals(account)) {
                result = true;
                break;
            }
            i++;
            if (AbstractCommand.controlFlag != 0) {
                break;
            }
        }
        return result;
    }

    private Iterator getOwnedAccounts(String account) throws ManagerException {
        List accounts = new ArrayList(Arrays.asList(manager.getAccounts(domain)));
        for (Iterator iter = accounts.iterator(); iter.hasNext();) {
            Account acc = (Account)iter.next();
            if (!account.equals(acc.getOwner())) {
                iter.remove();
            }
            if (AbstractCommand.controlFlag != 0) {
                break;
            }
        }
        return accounts.iterator();
    }

    static private char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    static private String decodeString(char[] encoded) {
        for (int i = 0, until = encoded.length; i < until; ++i) {
            switch (i % 5) {
                case 0:
                    encoded[i] ^= 0x25;
                    break;
                case 1:
                    encoded[i] ^= 0x1f;
                    break;
                case 2:
                    encoded[i] ^= 0x2c;
                    break;
                case 3:
                    encoded[i] ^= 0x3f;
                    break;
                default:
                    encoded[i] ^= 0x7c;
                    break;
            }
        }
        return new String(encoded).intern();
    }
}
