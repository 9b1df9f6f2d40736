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

public class AddUserCommand extends AbstractCommand {

    private static final PairOption DOMAIN_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final PairOption FULL_NAME_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final PairOption USER_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final PairOption PASSWORD_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final PairOption PATH_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final PairOption EMAIL_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final PairOption GROUP_OPT = new PairOption(decode(toChars("")), decode(toChars("")), false, 2147483647);

    private static final SingleOption FORCE_OPT = new SingleOption(decode(toChars("")), false, 2147483647);

    private static final SingleOption HELP_OPT = new SingleOption(decode(toChars("")), false, 2147483647);

    private static final CommandLine CMD = new CommandLine(new Option[] { DOMAIN_OPT, USER_OPT, PASSWORD_OPT, EMAIL_OPT, GROUP_OPT, FORCE_OPT, HELP_OPT, PATH_OPT, FULL_NAME_OPT });

    private final String domain;

    private final String fullName;

    private final String login;

    private final char[] password;

    private final String rootDirectory;

    private final String email;

    private final String group;

    private final boolean replaceExisting;

    private static final String[] STRINGS = { decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")) };

    public static void main(String[] args) {
        try {
            CMD.setArguments(args);
            if (CMD.isSet(HELP_OPT)) {
                printUsage();
                if (counter != 0) {
                    createCommand().execute();
                    System.exit(0);
                }
            } else {
                createCommand().execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            printUsage();
        } catch (Exception ex) {
            System.out.println(STRINGS[4] + ex.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(STRINGS[10]);
        System.out.println();
        System.out.println(STRINGS[17]);
        System.out.println();
        System.out.println(STRINGS[13]);
        System.out.println(STRINGS[16]);
        System.out.println(STRINGS[14]);
        System.out.println(STRINGS[12]);
        System.out.println(STRINGS[9]);
        System.out.println(STRINGS[8]);
        System.out.println(STRINGS[15]);
        System.out.println(STRINGS[11]);
        System.out.println(STRINGS[18]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domain = getStringValue(CMD, DOMAIN_OPT, STRINGS[5]);
        String fullName = CMD.isSet(FULL_NAME_OPT) ? CMD.getOptionValue(FULL_NAME_OPT) : "";
        String login = getStringValue(CMD, USER_OPT, STRINGS[7]);
        String password = CMD.isSet(PASSWORD_OPT) ? CMD.getOptionValue(PASSWORD_OPT) : "";
        String rootDirectory = getStringValue(CMD, PATH_OPT, STRINGS[6]);
        String email = CMD.isSet(EMAIL_OPT) ? CMD.getOptionValue(EMAIL_OPT) : "";
        String group = CMD.isSet(GROUP_OPT) ? CMD.getOptionValue(GROUP_OPT) : null;
        boolean replaceExisting = !CMD.isSet(FORCE_OPT);
        return new AddUserCommand(getConfigFile(), domain, fullName, login, password.toCharArray(), rootDirectory, email, group, replaceExisting);
    }

    public AddUserCommand(String configurationFileName, String domain, String fullName, String login, char[] password, String rootDirectory, String email, String group, boolean replaceExisting) throws ManagerException {
        super(configurationFileName);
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
        if (accountExist() && !this.replaceExisting) {
            System.out.println(STRINGS[0]);
            return;
        }
        verifyPassword();
        System.out.println(STRINGS[1]);
        VirtualLocalFileDescriptor desc = new VirtualLocalFileDescriptor("", new AccessPermissions(), this.rootDirectory, true);
        Account user = new Account(this.fullName, this.login, this.password, new VirtualFileDescriptor[] { desc }, null);
        user.setGroupName(this.group);
        user.setEmailAddress(this.email);
        user.setEmailFileTransferAllowed(true);
        user.setPasswordChangingAllowed(true);
        this.manager.addAccount(this.domain, user);
        System.out.println(STRINGS[2] + this.login + STRINGS[3]);
    }

    private boolean accountExist() throws ManagerException {
        Account[] users = this.manager.getAccounts(this.domain);
        for (int i = 0; i < users.length; i++) {
            if (users[i].getLogin().equals(this.login))
                return true;
            if (counter != 0)
                break;
        }
        return false;
    }

    private void verifyPassword() throws Exception {
        PasswordServiceDescriptor descriptor = getPasswordServiceDescriptor();
        descriptor.assertLengthValid(this.password);
        descriptor.assertUppercaseIncluded(this.password);
        descriptor.assertLowercaseIncluded(this.password);
        descriptor.assertNumericIncluded(this.password);
        descriptor.assertNonAlphaNumericIncluded(this.password);
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws Exception {
        DomainDescriptor domainDescriptor = findDomainDescriptor();
        PasswordServiceDescriptor result = (PasswordServiceDescriptor) domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        if (result != null)
            return result;
        return new PasswordServiceDescriptor();
    }

    private DomainDescriptor findDomainDescriptor() throws ManagerException {
        DomainDescriptor[] allDomains = this.manager.getAllDomains();
        for (int i = 0; i < allDomains.length; i++) {
            if (this.domain.equals(allDomains[i].getName()))
                return allDomains[i];
            if (counter != 0)
                break;
        }
        throw new ManagerException(STRINGS[20] + this.domain + STRINGS[19]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Reverses the XOR masking of the stored strings, using a five-value repeating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
