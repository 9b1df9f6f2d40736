package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddUserCommand extends AbstractCommand {

    private static final PairOption domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption nameOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption loginOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption passwordOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption rootOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption permissionsOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption emailOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption groupOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption companyOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption noOverwriteOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine commandLine = new CommandLine(new Option[]{
            domainOption,
            nameOption,
            loginOption,
            passwordOption,
            rootOption,
            permissionsOption,
            emailOption,
            groupOption,
            companyOption,
            noOverwriteOption,
            helpOption
    });

    private final String domainName;
    private final String displayName;
    private final String login;
    private final char[] password;
    private final String rootDirectory;
    private final AccessPermissions permissions;
    private final String emailAddress;
    private final String group;
    private final String company;
    private final boolean overwrite;

    private static final String[] messages = {

            xorDecode(toXorChars("")),//0
            xorDecode(toXorChars("")),//1
            xorDecode(toXorChars("")),//2
            xorDecode(toXorChars("")),//3
            xorDecode(toXorChars("")),//4
            xorDecode(toXorChars("")),//5
            xorDecode(toXorChars("")),//6
            xorDecode(toXorChars("")),//7
            xorDecode(toXorChars("")),//8
            xorDecode(toXorChars("")),//9
            xorDecode(toXorChars("")),//10
            xorDecode(toXorChars("")),//11
            xorDecode(toXorChars("")),//12
            xorDecode(toXorChars("")),//13
            xorDecode(toXorChars("")),//14
            xorDecode(toXorChars("")),//15
            xorDecode(toXorChars("")),//16
            xorDecode(toXorChars("")),//17
            xorDecode(toXorChars("")),//18
            xorDecode(toXorChars("")),//19
            xorDecode(toXorChars("")),//20
            xorDecode(toXorChars("")),//21
    };

    public static void main(String[] args) {

        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (stopAfterFirstMatch) {
                    AddUserCommand command = createCommand();
                    command.execute();
                    System.exit(0);
                }
            }
            else {
                AddUserCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[21] + e.getMessage());
        }

        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[13]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println();
        System.out.println(messages[10]);
        System.out.println(messages[14]);
        System.out.println(messages[8]);
        System.out.println(messages[12]);
        System.out.println(messages[11]);
        System.out.println(messages[9]);
        System.out.println(messages[5]);
        System.out.println(messages[4]);
        System.out.println(messages[6]);
        System.out.println(messages[2]);
        System.out.println(messages[7]);
    }

    private static AddUserCommand createCommand() throws Exception {
        String domain = getStringValue(commandLine, domainOption, messages[16]);
        String displayName = commandLine.isSet(nameOption) ? commandLine.getOptionValue(nameOption) : "";
        String login = getStringValue(commandLine, loginOption, messages[15]);

        String passwordValue = commandLine.isSet(passwordOption) ? commandLine.getOptionValue(passwordOption) : "";

        String root = getStringValue(commandLine, rootOption, messages[17]);

        AccessPermissions permissions = getAccessPermissions();

        String emailAddress = commandLine.isSet(emailOption) ? commandLine.getOptionValue(emailOption) : "";
        String group = commandLine.isSet(groupOption) ? commandLine.getOptionValue(groupOption) : null;
        String company = commandLine.isSet(companyOption) ? commandLine.getOptionValue(companyOption) : null;

        boolean overwrite = !commandLine.isSet(noOverwriteOption);

        return new AddUserCommand(
                getConfigFile(),
                domain,
                displayName,
                login,
                passwordValue.toCharArray(),
                root,
                permissions,
                emailAddress,
                group,
                company,
                overwrite
        );
    }

    private static AccessPermissions getAccessPermissions() throws Exception {

        if (!commandLine.isSet(permissionsOption)) {
            return new AccessPermissions();
        }

        try {
            String value = commandLine.getOptionValue(permissionsOption);
            return new AccessPermissionsParser().parse(value);
        } catch (Exception e) {
            throw new Exception(messages[0]);
        }
    }

    public AddUserCommand(String configFile, String domainName, String displayName, String login, char[] password,
        String rootDirectory, AccessPermissions permissions, String emailAddress, String group, String company,
        boolean overwrite) throws ManagerException
    {
        super(configFile);

        this.domainName = domainName;
        this.displayName = displayName;
        this.login = login;
        this.password = password;
        this.rootDirectory = rootDirectory;
        this.permissions = permissions;
        this.emailAddress = emailAddress;
        this.group = group;
        this.company = company;
        this.overwrite = overwrite;
    }

    @Override
    protected void process() throws Exception {

        if (accountExist() && !overwrite) {
            System.out.println(messages[20]);
            return;
        }

        verifyPassword();

        System.out.println(messages[18]);
        VirtualLocalFileDescriptor vfd = new VirtualLocalFileDescriptor("", permissions, rootDirectory, true);
        Account account = new Account(displayName, login, password, new VirtualFileDescriptor[]{vfd}, null);

        if (StringTools.isValidString(group)) {
            account.addGroup(group);
        }

        if (StringTools.isValidString(company)) {
            Company c = new Company(company);
            account.setCompany(c);
        }

        account.setEmailAddress(emailAddress);
        account.setEmailFileTransferAllowed(true);
        account.setPasswordChangingAllowed(true);

        managerSubsystem.addAccount(domainName, account);

        System.out.printf(messages[19], login);
    }

    private boolean accountExist() throws ManagerException {
        for (Account account : managerSubsystem.getAccounts(domainName)) {
            if (account.getLogin().equals(login)) {
                return true;
            }
            if (stopAfterFirstMatch) break;
        }

        return false;
    }

    private void verifyPassword() throws Exception {
        PasswordServiceDescriptor descriptor = getPasswordServiceDescriptor();
        descriptor.assertLengthValid(password);
        descriptor.assertUppercaseIncluded(password);
        descriptor.assertLowercaseIncluded(password);
        descriptor.assertNumericIncluded(password);
        descriptor.assertNonAlphaNumericIncluded(password);
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor() throws Exception {
        DomainDescriptor domainDescriptor = findDomainDescriptor();
        PasswordServiceDescriptor serviceDescriptor = (PasswordServiceDescriptor) domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        if(serviceDescriptor==null) {
            return new PasswordServiceDescriptor();
        }
        return serviceDescriptor;
    }

    private DomainDescriptor findDomainDescriptor() throws ManagerException {
        for (DomainDescriptor descriptor : managerSubsystem.getAllDomains()) {

            if (domainName.equals(descriptor.getName())) {
                return descriptor;
            }

            if (stopAfterFirstMatch) break;
        }

        throw new ManagerException(String.format(messages[1], domainName));
    }

    // First step of the string decoding: single-character strings get an extra XOR.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length<2) {
            chars[0] = (char)(chars[0] ^ '&');
        }
        return chars;
    }

    // Second step of the string decoding: XOR with a repeating five-character key.
    private static String xorDecode(char[] chars) {
        for(int i = 0, length=chars.length; i < length; i++) {
            switch(i%5) {
                case 0 : chars[i] = (char)(chars[i] ^ 'N'); break;
                case 1 : chars[i] = (char)(chars[i] ^ '\u001f'); break;
                case 2 : chars[i] = (char)(chars[i] ^ '4'); break;
                case 3 : chars[i] = (char)(chars[i] ^ '\u0015'); break;
                default: chars[i] = (char)(chars[i] ^ '&'); break;
            }
        }

        return new String(chars).intern();
    }
}
