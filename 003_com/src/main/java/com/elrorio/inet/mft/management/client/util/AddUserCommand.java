package com.elrorio.inet.mft.management.client.util;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

@SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
public class AddUserCommand extends AbstractCommand {

    private final static PairOption DOMAIN_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static PairOption FULL_NAME_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static PairOption USER_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static PairOption PASSWORD_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static PairOption PATH_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static PairOption EMAIL_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static PairOption GROUP_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption FORCE_OPT = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);
    private final static SingleOption HELP_OPT = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);

    private final static CommandLine CMD = new CommandLine(new Option[]{
            DOMAIN_OPT,
            USER_OPT,
            PASSWORD_OPT,
            EMAIL_OPT,
            GROUP_OPT,
            FORCE_OPT,
            HELP_OPT,
            PATH_OPT,
            FULL_NAME_OPT
    });

    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);

            if (CMD.isSet(HELP_OPT)) {
                printUsage();
            } else {
                AbstractCommand cmd = createCommand();
                cmd.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(strings[18] + e.getMessage());
        }

        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(strings[13]);
        System.out.println();
        System.out.println(strings[12]);
        System.out.println();
        System.out.println(strings[9]);
        System.out.println(strings[10]);
        System.out.println(strings[17]);
        System.out.println(strings[11]);
        System.out.println(strings[7]);
        System.out.println(strings[15]);
        System.out.println(strings[14]);
        System.out.println(strings[16]);
        System.out.println(strings[8]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, strings[6]);
        String fullName;
        if (CMD.isSet(FULL_NAME_OPT)) {
            fullName = CMD.getOptionValue(FULL_NAME_OPT);
        } else {
            fullName = "";
        }
        String login = getStringValue(CMD, USER_OPT, strings[4]);
        String password;
        if (CMD.isSet(PASSWORD_OPT)) {
            password = CMD.getOptionValue(PASSWORD_OPT);
        } else {
            password = "";
        }
        String rootDirectory = getStringValue(CMD, PATH_OPT, strings[5]);
        String email;
        if (CMD.isSet(EMAIL_OPT)) {
            email = CMD.getOptionValue(EMAIL_OPT);
        } else {
            email = "";
        }
        String group;
        if (CMD.isSet(GROUP_OPT)) {
            group = CMD.getOptionValue(GROUP_OPT);
        } else {
            group = null;
        }
        boolean replaceExisting = !CMD.isSet(FORCE_OPT);

        return new AddUserCommand(getConfigFile(), domain, fullName, login, password.toCharArray(), rootDirectory, email, group, replaceExisting);
    }

    private final String domain;
    private final String fullName;
    private final String login;
    private final char[] password;
    private final String rootDirectory;
    private final String email;
    private final String group;
    private final boolean replaceExisting;

    public AddUserCommand(String configFile, String domain, String fullName, String login, char[] password, String rootDirectory, String email, String group, boolean replaceExisting)
            throws ManagerException {
        super(configFile);
        this.domain = domain;
        this.fullName = fullName;
        this.login = login;
        this.password = password;
        this.rootDirectory = rootDirectory;
        this.email = email;
        this.group = group;
        this.replaceExisting = replaceExisting;
    }

    @Override
    protected void process() throws Exception {

        if (accountExist() && !replaceExisting) {
            System.out.println(strings[0]);
        } else {
            verifyPassword();

            System.out.println(strings[3]);

            VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor("", new AccessPermissions(), rootDirectory, true);
            Account account = new Account(fullName, login, password, new VirtualFileDescriptor[]{descriptor}, null);
            account.setGroupName(group);
            account.setEmailAddress(email);
            account.setEmailFileTransferAllowed(true);
            account.setPasswordChangingAllowed(true);

            manager.addAccount(domain, account);
            System.out.println(strings[2] + login + strings[1]);
        }
    }

    private boolean accountExist() throws ManagerException {
        for (Account account : manager.getAccounts(domain)) {
            if (account.getLogin().equals(login)) {
                return true;
            }
        }

        return false;
    }

    private void verifyPassword() throws Exception {

        PasswordServiceDescriptor passwordServiceDescriptor = getPasswordServiceDescriptor();

        passwordServiceDescriptor.assertLengthValid(password);
        passwordServiceDescriptor.assertUppercaseIncluded(password);
        passwordServiceDescriptor.assertLowercaseIncluded(password);
        passwordServiceDescriptor.assertNumericIncluded(password);
        passwordServiceDescriptor.assertNonAlphaNumericIncluded(password);
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws Exception {
        PasswordServiceDescriptor pwd = (PasswordServiceDescriptor) findDomainDescriptor()
                .findServiceDescriptor(PasswordServiceDescriptor.class);
        return pwd != null ? pwd : new PasswordServiceDescriptor();
    }

    private DomainDescriptor findDomainDescriptor() throws ManagerException {
        for (DomainDescriptor desc : manager.getAllDomains()) {
            if (domain.equals(desc.getName())) {
                return desc;
            }
        }

        throw new ManagerException(strings[19] + domain + strings[20]);
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
