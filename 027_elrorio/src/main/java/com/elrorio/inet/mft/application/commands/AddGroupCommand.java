package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.subsystems.gui.vfs.AccessPermissionsFormat;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.cli.AbstractOption;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class AddGroupCommand extends AbstractCommand {


    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption groupOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption virtualPathOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption localPathOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption permissionsOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption noReplaceOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(CollectionTools.array(new AbstractOption[]{domainOption, groupOption, virtualPathOption, localPathOption, permissionsOption, noReplaceOption, helpOption}));

    private final String domainName;
    private final String groupName;
    private final String virtualPath;
    private final String localPath;
    private final AccessPermissions permissions;
    private final boolean overwrite;

    /**
     * Adds a group with a local directory to a domain.
     *
     * @param args command line arguments.
     */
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
        System.out.println(messages[0]);
        System.out.println();
        System.out.println(messages[4]);
        System.out.println();
        System.out.println(messages[7]);
        System.out.println(messages[6]);
        System.out.println(messages[3]);
        System.out.println(messages[1]);
        System.out.println(messages[2]);
        System.out.println(messages[8]);
        System.out.println(messages[5]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName 		= getStringValue(commandLine, domainOption, messages[11]);     
        String groupName 		= getStringValue(commandLine, groupOption, messages[12]);   
        String virtualPath 		= getStringValue(commandLine, virtualPathOption, messages[9]);     
        String localPath 		= getStringValue(commandLine, localPathOption, messages[10]);         
        AccessPermissions permissions = getAccessPermissions();
        boolean overwrite 		= !commandLine.isSet(noReplaceOption);

        return new AddGroupCommand(getConfigFile(), domainName, groupName, virtualPath, localPath, permissions, overwrite);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!commandLine.isSet(permissionsOption))
            return new AccessPermissions();
        try {
            String permissionsStr 	= commandLine.getOptionValue(permissionsOption);
            AccessPermissionsFormat format = new AccessPermissionsFormat();
            return format.parse(permissionsStr);
        } catch (Exception e) {
            throw new Exception(messages[18]);
        }
    }

    public AddGroupCommand(String configFilePath, String domainName, String groupName, String virtualPath, String localPath, AccessPermissions permissions, boolean overwrite) throws ManagerException {
        super(configFilePath);
        this.domainName = domainName;
        this.groupName = groupName;
        this.localPath = localPath;
        this.virtualPath = virtualPath;
        this.permissions = permissions;
        this.overwrite = overwrite;
    }

    @Override
    protected void process() throws Exception {
        if (groupExists() && !overwrite) {
            System.out.println(messages[16]);
            return;
        }

        System.out.println(messages[15]);
        VirtualFileDescriptor vfd = new VirtualLocalFileDescriptor(virtualPath, permissions, localPath, true);
        com.elrorio.inet.vfs.Group g = new com.elrorio.inet.vfs.Group(groupName, new VirtualFileDescriptor[]{vfd});
        managerSubsystem.addGroup(domainName, g);
        System.out.println(messages[17] + groupName + messages[14]);
    }

    private boolean groupExists() throws Exception {
        try {
            getGroup(domainName, groupName);
        } catch (GroupNotFoundException ex) {
            return false;
        }
        return true;
    }
    private static final String[] messages = new String[]{
            unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
    };

    // First step of decoding an obfuscated string literal.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7c;
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char aChar = chars[i];
            switch (i % 5) {
                case 0:
                    aChar ^= 28;
                    break;
                case 1:
                    aChar ^= 16;
                    break;
                case 2:
                    aChar ^= 78;
                    break;
                case 3:
                    aChar ^= 110;
                    break;
                default:
                    aChar ^= 124;
                    break;
            }
            chars[i] = aChar;
        }
        return new String(chars).intern();
    }
}
