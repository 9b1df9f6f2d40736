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

public class AddGroupCommand extends AbstractCommand {

    private static final String[] messages = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static final PairOption domainOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption groupOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption virtualPathOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption localPathOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final PairOption permissionsOption = new PairOption(decode(toChars("")), decode(toChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption overwriteOption = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(decode(toChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(CollectionTools.array(new AbstractOption[]{domainOption, groupOption, virtualPathOption, localPathOption, permissionsOption, overwriteOption, helpOption}));
    private final String domainName;
    private final String groupName;
    private final String virtualPath;
    private final String localPath;
    private final AccessPermissions accessPermissions;
    private final boolean overwrite;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }
            createCommand().execute();
        } catch (Exception e) {
            System.out.println(messages[18] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[3]);
        System.out.println();
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[1]);
        System.out.println(messages[7]);
        System.out.println(messages[4]);
        System.out.println(messages[6]);
        System.out.println(messages[8]);
        System.out.println(messages[0]);
        System.out.println(messages[2]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, messages[15]);
        String groupName = getStringValue(commandLine, groupOption, messages[16]);
        String virtualPath = getStringValue(commandLine, virtualPathOption, messages[14]);
        String localPath = getStringValue(commandLine, localPathOption, messages[17]);
        AccessPermissions accessPermissions = getAccessPermissions();
        boolean overwrite = !commandLine.isSet(overwriteOption);
        return new AddGroupCommand(getConfigFile(), domainName, groupName, virtualPath, localPath, accessPermissions, overwrite);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!commandLine.isSet(permissionsOption)) {
            return new AccessPermissions();
        }
        try {
            String optionValue = commandLine.getOptionValue(permissionsOption);
            return new AccessPermissionsParser().parse(optionValue);
        } catch (Exception e) {
            throw new Exception(messages[9]);
        }
    }

    public AddGroupCommand(String configFilePath, String domainName, String groupName, String virtualPath, String localPath, AccessPermissions accessPermissions, boolean overwrite) throws ManagerException {
        super(configFilePath);
        this.domainName = domainName;
        this.groupName = groupName;
        this.localPath = localPath;
        this.virtualPath = virtualPath;
        this.accessPermissions = accessPermissions;
        this.overwrite = overwrite;
    }

    @Override
    protected void process() throws Exception {
        if (groupExists() && !overwrite) {
            System.out.println(messages[13]);
            return;
        }
        System.out.println(messages[11]);
        VirtualLocalFileDescriptor descriptor = new VirtualLocalFileDescriptor(virtualPath, accessPermissions, localPath, true);
        Group group = new Group(groupName, new VirtualFileDescriptor[]{descriptor});
        managerSubsystem.addGroup(domainName, group);
        System.out.println(messages[10] + groupName + messages[12]);
    }

    private boolean groupExists() throws Exception {
        try {
            getGroup(domainName, groupName);
            return true;
        } catch (GroupNotFoundException notFound) {
            return false;
        }
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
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
                    key = 48;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 16;
                    break;
            }
            originalText[i] = (char) (originalText[i] ^ key);
        }
        return new String(originalText).intern();
    }
}
