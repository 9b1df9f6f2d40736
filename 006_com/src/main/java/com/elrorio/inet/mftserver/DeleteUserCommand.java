package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ActionAnnotation
public class DeleteUserCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPTION;
    private static final PairOption USER_OPTION;
    private static final SingleOption OWNED_ACCOUNTS_OPTION;
    private static final SingleOption FORCE_EXIT_SUCCESS_OPTION;
    private static final SingleOption HELP_OPTION;
    private static final CommandLine CMD;

    public static void main(String[] args) throws Exception {
        LogTools.suppressLogging();

        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPTION)) {
                printUsage();

                System.exit(1);
            } else {
                createCommand().execute();

                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();

            System.exit(1);
        } catch (Exception e) {
            System.out.println(strings[3]);
            e.printStackTrace(System.out);

            System.exit(1);
        }
    }

    private static void printUsage() {
        System.out.println(strings[17]);

        System.out.println();

        System.out.println(strings[21]);

        System.out.println();
        System.out.println(strings[18]);

        System.out.println(strings[15]);
        System.out.println(strings[16]);
        System.out.println(strings[4]);
        System.out.println(strings[6]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPTION, strings[1]);
        String user = getStringValue(CMD, USER_OPTION, strings[20]);
        boolean ownedAccounts = CMD.isSet(OWNED_ACCOUNTS_OPTION);
        boolean forceExitSuccess = CMD.isSet(FORCE_EXIT_SUCCESS_OPTION);

        return new DeleteUserCommand(getConfigurationFile(), domain, user, ownedAccounts, forceExitSuccess);
    }

    private final String domain;
    private final String account;
    private boolean deleteOwnedAccounts;
    private boolean forceExitSuccess;

    public DeleteUserCommand(String configurationFileName, String domain, String account, boolean deleteOwnedAccounts, boolean forceExitSuccess) {
        super(configurationFileName);

        this.domain = domain;
        this.account = account;
        this.deleteOwnedAccounts = deleteOwnedAccounts;
        this.forceExitSuccess = forceExitSuccess;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(strings[5]);

        if (accountExists(account)) {
            deleteAccount(account);
        } else if (!forceExitSuccess) {
            throw new Exception(strings[11] + account + strings[19]);
        }
    }

    private void deleteAccount(String user) throws Exception {

        client.deleteAccount(domain, user);
        System.out.println(strings[8] + user + strings[22]);


        if (deleteOwnedAccounts) {
            System.out.println(strings[14]);

            for (Iterator i = getOwnedAccounts(user); i.hasNext(); ) {
                deleteAccount(((Account) i.next()).getLogin());
            }
        }
    }

    private boolean accountExists(String user) throws ManagerException {
        boolean exists = true;

        try {
            client.getAccount(domain, user);
        } catch (Exception e) {
            exists = false;
        }

        return exists;
    }

    private Iterator getOwnedAccounts(String user) throws Exception {
        List accounts = new ArrayList(Arrays.asList(client.getAccounts(domain)));
        for (Iterator i = accounts.iterator(); i.hasNext(); ) {
            Account account = (Account) i.next();

            if (!user.equals(account.getOwner())) {
                i.remove();
            }
        }

        return accounts.iterator();
    }
    private static final String[] strings;

    // Decodes the string table, then builds the command line options from it.
    static {
        String[] decoded = new String[23];
        int decodedIndex = 0;
        String data = "";
        int dataLen = "".length();
        char charBuffer = '\u0002';
        int i = -1;
        int key = 63;
        boolean firstBlock = true;
        while (true) {
            i++;
            String chunk = data.substring(i, i + charBuffer);
            char[] charArray = chunk.toCharArray();
            int decodeIndex = 0;
            do {
                int mask;
                switch (decodeIndex % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                charArray[decodeIndex] = (char) (charArray[decodeIndex] ^ (key ^ mask));
                decodeIndex++;
            } while (decodeIndex < charArray.length);
            decoded[decodedIndex++] = new String(charArray).intern();
            i += charBuffer;
            if (i < dataLen) {
                charBuffer = data.charAt(i);
            } else if (firstBlock) {
                data = "";
                dataLen = "".length();
                charBuffer = '\b';
                i = -1;
                key = 94;
                firstBlock = false;
            } else {
                break;
            }
        }
        strings = decoded;
        DOMAIN_OPTION = new PairOption(strings[0], strings[13], false, Integer.MAX_VALUE);
        USER_OPTION = new PairOption(strings[7], strings[10], false, Integer.MAX_VALUE);
        OWNED_ACCOUNTS_OPTION = new SingleOption(strings[9], false, Integer.MAX_VALUE);
        FORCE_EXIT_SUCCESS_OPTION = new SingleOption(strings[12], false, Integer.MAX_VALUE);
        HELP_OPTION = new SingleOption(strings[2], false, Integer.MAX_VALUE);
        CMD = new CommandLine(DOMAIN_OPTION, USER_OPTION, OWNED_ACCOUNTS_OPTION, FORCE_EXIT_SUCCESS_OPTION, HELP_OPTION);
    }

}
