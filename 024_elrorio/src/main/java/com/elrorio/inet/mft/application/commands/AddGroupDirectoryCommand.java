package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.subsystems.gui.vfs.AccessPermissionsParser;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.util.Iterator;
import java.util.List;

public class AddGroupDirectoryCommand extends AbstractCommand {

    private static final String[] messages = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static final PairOption domainOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption groupOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption virtualPathOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption localPathOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption permissionsOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(CollectionTools.array(new AbstractOption[]{domainOption, groupOption, virtualPathOption, localPathOption, permissionsOption, helpOption}));
    private final String domainName;
    private final String groupName;
    private final String virtualPath;
    private final String localPath;
    private final AccessPermissions accessPermissions;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(messages[13] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[7]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println();
        System.out.println(messages[4]);
        System.out.println(messages[2]);
        System.out.println(messages[3]);
        System.out.println(messages[1]);
        System.out.println(messages[8]);
        System.out.println(messages[5]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, messages[9]);
        String groupName = getStringValue(commandLine, groupOption, messages[10]);
        String virtualPath = getStringValue(commandLine, virtualPathOption, messages[11]);
        String localPath = getStringValue(commandLine, localPathOption, messages[12]);
        AccessPermissions accessPermissions = getAccessPermissions();
        return new AddGroupDirectoryCommand(getConfigFile(), domainName, groupName, virtualPath, localPath, accessPermissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!commandLine.isSet(permissionsOption)) {
            return new AccessPermissions();
        }
        try {
            String optionValue = commandLine.getOptionValue(permissionsOption);
            return new AccessPermissionsParser().parse(optionValue);
        } catch (Exception e) {
            throw new Exception(messages[0]);
        }
    }

    public AddGroupDirectoryCommand(String configFilePath, String domainName, String groupName, String virtualPath, String localPath, AccessPermissions accessPermissions) throws ManagerException {
        super(configFilePath);
        this.domainName = domainName;
        this.groupName = groupName;
        this.virtualPath = virtualPath;
        this.localPath = localPath;
        this.accessPermissions = accessPermissions;
    }

    @Override
    protected void process() throws Exception {
        try {
            System.out.println(messages[17]);
            Group group = getGroup(domainName, groupName);
            group.setResources(addPath(group.getResources()));
            managerSubsystem.addGroup(domainName, group);
            System.out.println(messages[14] + localPath + messages[18] + groupName + messages[16]);
        } catch (GroupNotFoundException notFound) {
            System.out.println(messages[15] + groupName + messages[19]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] descriptors) {
        boolean stopAfterFirstMatch = AbstractCommand.stopAfterFirstMatch;
        List list = CollectionTools.list(descriptors);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            VirtualFileDescriptor descriptor = (VirtualFileDescriptor) iterator.next();
            if (virtualPath.equals(descriptor.getPath())) {
                iterator.remove();
            }
            if (stopAfterFirstMatch) {
                break;
            }
        }
        list.add(new VirtualLocalFileDescriptor(virtualPath, accessPermissions, localPath, true));
        return (VirtualFileDescriptor[]) list.toArray(new VirtualFileDescriptor[list.size()]);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Reverses the XOR masking of the embedded strings with a repeating five-value key.
    private static String decode(char[] originalText) {
        int amount = originalText.length;
        for (int i = 0; amount > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 68;
                    break;
            }
            originalText[i] = (char) (originalText[i] ^ key);
        }
        return new String(originalText).intern();
    }
}
