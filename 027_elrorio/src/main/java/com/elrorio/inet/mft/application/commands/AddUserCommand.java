package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.vfs.AccessPermissionsFormat;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddUserCommand extends AbstractCommand {

    private static final String[] messages = {unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars(""))};

    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption displayNameOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption loginOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption passwordOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption homeDirOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption permissionsOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption emailOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption groupOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption noOverwriteOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(CollectionTools.array(new AbstractOption[]{domainOption, displayNameOption, loginOption, passwordOption, homeDirOption, permissionsOption, emailOption, groupOption, noOverwriteOption, helpOption}));

    private final String domainName;
    private final String displayName;
    private final String login;
    private final char[] password;
    private final String homeDir;
    private final AccessPermissions permissions;
    private final String emailAddress;
    private final String groupName;
    private final boolean allowOverwrite;


    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();

                if (loopGuard != 0) {

                    AddUserCommand command = createCommand();
                    command.execute();
                    System.exit(0);
                }

            } else {
                AddUserCommand command = createCommand();
                command.execute();
                System.exit(0);
            }

        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[14] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[0]);
        System.out.println();
        System.out.println(messages[1]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println(messages[6]);
        System.out.println(messages[5]);
        System.out.println(messages[8]);
        System.out.println(messages[2]);
        System.out.println(messages[10]);
        System.out.println(messages[7]);
        System.out.println(messages[9]);
        System.out.println(messages[4]);
        System.out.println(messages[11]);
    }

    private static AddUserCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, messages[21]);
        String displayName = commandLine.isSet(displayNameOption) ? commandLine.getOptionValue(displayNameOption) : "";
        String login = getStringValue(commandLine, loginOption, messages[20]);
        String password = commandLine.isSet(passwordOption) ? commandLine.getOptionValue(passwordOption) : "";
        String homeDir = getStringValue(commandLine, homeDirOption, messages[19]);
        AccessPermissions permissions = getAccessPermissions();
        String email = commandLine.isSet(emailOption) ? commandLine.getOptionValue(emailOption) : "";
        String group = commandLine.isSet(groupOption) ? commandLine.getOptionValue(groupOption) : null;
        boolean allowOverwrite = !commandLine.isSet(noOverwriteOption);
        return new AddUserCommand(getConfigFile(), domainName, displayName, login, password.toCharArray(), homeDir, permissions, email, group, allowOverwrite);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!commandLine.isSet(permissionsOption)) {
            return new AccessPermissions();
        }
        try {

            String permissions = commandLine.getOptionValue(permissionsOption);
            AccessPermissionsFormat format = new AccessPermissionsFormat();
            return format.parse(permissions);
        } catch (Exception e) {
            throw new Exception(messages[22]);
        }
    }

    public AddUserCommand(String configFile, String domainName, String displayName, String login, char[] password, String homeDir, AccessPermissions permissions, String emailAddress, String groupName, boolean allowOverwrite) throws ManagerException {
        super(configFile);
        this.domainName = domainName;
        this.displayName = displayName;
        this.login = login;
        this.password = password;
        this.homeDir = homeDir;
        this.permissions = permissions;
        this.emailAddress = emailAddress;
        this.groupName = groupName;
        this.allowOverwrite = allowOverwrite;
    }


    @Override
    protected void process() throws Exception {
        if (accountExist() && !allowOverwrite) {
            System.out.println(messages[17]);
            return;
        }

        verifyPassword();
        System.out.println(messages[15]);
        VirtualLocalFileDescriptor vfd = new VirtualLocalFileDescriptor("", permissions, homeDir, true);
        Account account = new Account(displayName, login, password, new VirtualFileDescriptor[]{vfd}, null);
        if (StringTools.isValidString(groupName)) {
            account.addGroup(groupName);
        }
        account.setEmailAddress(emailAddress);
        account.setEmailFileTransferAllowed(true);
        account.setPasswordChangingAllowed(true);
        managerSubsystem.addAccount(domainName, account);

        System.out.println(messages[16] + login + messages[18]);
    }

    private boolean accountExist() throws ManagerException {
        Account[] accounts = managerSubsystem.getAccounts(domainName);

        boolean exist = false;
        int i = 0;
        while (i < accounts.length) {
            Account account = accounts[i];
            if (account.getLogin().equals(login)) {
                exist = true;
                break;
            }

            i++;
            if (loopGuard != 0) {
                break;
            }
        }
        return exist;
    }

    private void verifyPassword() throws Exception {
        PasswordServiceDescriptor psd = getPasswordServiceDescriptor();
        psd.assertLengthValid(password);
        psd.assertUppercaseIncluded(password);
        psd.assertLowercaseIncluded(password);
        psd.assertNumericIncluded(password);
        psd.assertNonAlphaNumericIncluded(password);

    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws Exception {
        DomainDescriptor domain = findDomainDescriptor();
        PasswordServiceDescriptor psd = (PasswordServiceDescriptor) domain.findServiceDescriptor(PasswordServiceDescriptor.class);
        if (psd == null) {
            psd = new PasswordServiceDescriptor();
        }
        return psd;
    }

    private DomainDescriptor findDomainDescriptor() throws ManagerException {
        DomainDescriptor domain = null;
        DomainDescriptor[] descriptors = managerSubsystem.getAllDomains();
        int i = 0;
        while (i < descriptors.length) {
            DomainDescriptor descriptor = descriptors[i];
            if (domainName.equals(descriptor.getName())) {
                domain = descriptor;
                break;
            }

            i++;
            if (loopGuard != 0) {
                break;
            }
        }
        if (domain == null) {
            throw new ManagerException(messages[13] + domainName + messages[12]);
        }
        return domain;
    }

    // First step of decoding a stored string: flips a single-character string with a fixed mask.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // Second step of decoding a stored string: XORs each character with a rotating five-value key.
    private static String unscramble(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
