package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.subsystems.gui.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.Iterator;
import java.util.List;

public class AddUserDirectoryCommand extends AbstractCommand {

    private static final PairOption domainOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption loginOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption virtualPathOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption localPathOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption permissionsOption = new PairOption(xorDecode(toXorChars("")), xorDecode(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(xorDecode(toXorChars("")), false, Integer.MAX_VALUE);

    private static final CommandLine commandLine = new CommandLine(
            CollectionTools.array(new AbstractOption[]{
                    domainOption,
                    loginOption,
                    virtualPathOption,
                    localPathOption,
                    permissionsOption,
                    helpOption
            })
    );

    private final String domainName;
    private final String login;
    private final String virtualPath;
    private final String localPath;
    private final AccessPermissions permissions;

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
    };

    public static void main(String[] args) {

        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (stopAfterFirstMatch) {
                    AbstractCommand command = createCommand();
                    command.execute();
                    System.exit(0);
                }
            }
            else {
                AbstractCommand command = createCommand();
                command.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[0] + e.getMessage());
        }

        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[12]);
        System.out.println();
        System.out.println(messages[15]);
        System.out.println();
        System.out.println(messages[13]);
        System.out.println(messages[19]);
        System.out.println(messages[14]);
        System.out.println(messages[16]);
        System.out.println(messages[17]);
        System.out.println(messages[18]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, messages[8]);
        String login = getStringValue(commandLine, loginOption, messages[11]);
        String virtualPath = getStringValue(commandLine, virtualPathOption, messages[10]);
        String localPath = getStringValue(commandLine, localPathOption, messages[9]);
        AccessPermissions permissions = getAccessPermissions();

        return new AddUserDirectoryCommand(getConfigFile(), domainName, login, virtualPath, localPath, permissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {

        if (!commandLine.isSet(permissionsOption)) {
            return new AccessPermissions();
        }

        try {
            String value = commandLine.getOptionValue(permissionsOption);
            return new AccessPermissionsParser().parse(value);
        } catch (Exception e) {
            throw new Exception(messages[1]);
        }
    }

    public AddUserDirectoryCommand(String configFile, String domainName, String login, String virtualPath, String localPath, AccessPermissions permissions) throws ManagerException {
        super(configFile);

        this.domainName = domainName;
        this.login = login;
        this.virtualPath = virtualPath;
        this.localPath = localPath;
        this.permissions = permissions;
    }

    @Override
    protected void process() throws Exception {
        try {
            Account account = getAccount(domainName, login);

            System.out.println(messages[6]);

            account.setResources(addPath(account.getResources()));

            managerSubsystem.setAccount(domainName, account);

            System.out.println(messages[4] + localPath + messages[3] + login + messages[5]);

        } catch (AccountNotFoundException exception) {
            System.out.println(messages[2] + login + messages[7]);

        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] descriptors) {
        List<VirtualFileDescriptor> list = CollectionTools.list(descriptors);

        // Replace any existing entry for the same virtual path
        Iterator<VirtualFileDescriptor> iterator = list.iterator();
        while(iterator.hasNext()) {
            VirtualFileDescriptor descriptor = iterator.next();
            if (virtualPath.equals(descriptor.getPath())) {
                iterator.remove();
            }

            if (stopAfterFirstMatch) break;
        }
        list.add(new VirtualLocalFileDescriptor(virtualPath, permissions, localPath, true));
        return list.toArray(new VirtualFileDescriptor[list.size()]);
    }

    // First step of the string decoding: single-character strings get an extra XOR.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length<2) {
            chars[0] = (char)(chars[0] ^ '\u0013');
        }
        return chars;
    }

    // Second step of the string decoding: XOR with a repeating five-character key.
    private static String xorDecode(char[] chars) {
        for(int i = 0, length=chars.length; i < length; i++) {
            switch(i%5) {
                case 0 : chars[i] = (char)(chars[i] ^ '{'); break;
                case 1 : chars[i] = (char)(chars[i] ^ '\u0019'); break;
                case 2 : chars[i] = (char)(chars[i] ^ 'U'); break;
                case 3 : chars[i] = (char)(chars[i] ^ 'C'); break;
                default: chars[i] = (char)(chars[i] ^ '\u0013'); break;
            }
        }

        return new String(chars).intern();
    }
}
