/*
 * Command-line tool that deletes one account, identified by its login, from a domain. main loads
 * the arguments into the static CMD. On -h it prints usage and exits with status 1; otherwise it
 * builds the command from -d and -u and calls execute, which leads to process. process checks the
 * domain's account list first and calls deleteAccount only for a login that is present, so an
 * unknown login produces a message instead of a server call.
 */
package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteUserCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption("-d", "domain", false, Integer.MAX_VALUE);
    private static final PairOption USER_OPT = new PairOption("-u", "user", false, Integer.MAX_VALUE);
    private static final SingleOption HELP_OPT = new SingleOption("-h", false, Integer.MAX_VALUE);

    private static final CommandLine CMD = new CommandLine(new Option[]{
        DOMAIN_OPT,
        USER_OPT,
        HELP_OPT
    });

    private final String domain;
    private final String account;

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                System.exit(1);
            }

            createCommand().execute();
        } catch (Exception e) {
            System.out.println("Error deleting user account: " + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println("Usage: js-deluser [-options]");
        System.out.println();
        System.out.println("Options:");
        System.out.println();
        System.out.println("-d the domain name");
        System.out.println("-u the account login");
        System.out.println("-f force exit success if user does not exist");
        System.out.println("-h display this help menu");
    }

    private static AbstractCommand createCommand() throws Exception {
        // Each value is read through getStringValue with its own prompt text, and the
        // configuration file path comes from getConfigFile.
        String domain = getStringValue(CMD, DOMAIN_OPT, "Enter domain name: ");
        String account = getStringValue(CMD, USER_OPT, "Enter account login: ");
        return new DeleteUserCommand(getConfigFile(), domain, account);
    }

    public DeleteUserCommand(String configFile, String domain, String account) throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.account = account;
    }

   protected void process() throws Exception {
        System.out.println("Deleting user...");
        if (accountExists()) {
            manager.deleteAccount(domain, account);
            System.out.println("The account '" + account + "' has been deleted.");
        } else {
            System.out.println("The account '" + account + "' does not exist.");
        }
    }

    private boolean accountExists() throws ManagerException {
        Account[] accounts = manager.getAccounts(domain);
        for (int i = 0; i < accounts.length; i++) {
            // Logins are compared exactly, including case, and the loop stops at the first match.
            // An empty account list means the account is treated as absent.
            if (accounts[i].getLogin().equals(account)) {
                return true;
            }
        }
        return false;
    }
}
