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

import java.util.Iterator;
import java.util.List;

public class AddGroupDirectoryCommand extends AbstractCommand {


    private static final PairOption domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption groupOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption virtualPathOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption localPathOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption permissionsOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(CollectionTools.array(new AbstractOption[]{domainOption, groupOption, virtualPathOption, localPathOption, permissionsOption, helpOption}));

    private final String domainName;
    private final String groupName;
    private final String virtualPath;
    private final String localPath;
    private final AccessPermissions permissions;

    /**
     * Adds a local directory to the resources of the named group in a domain.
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
            System.out.println(messages[8] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[4]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println(messages[2]);
        System.out.println(messages[7]);
        System.out.println(messages[0]);
        System.out.println(messages[6]);
        System.out.println(messages[1]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName 		= getStringValue(commandLine, domainOption, messages[19]);     
        String groupName 		= getStringValue(commandLine, groupOption, messages[17]);   
        String virtualPath 		= getStringValue(commandLine, virtualPathOption, messages[16]);     
        String localPath 		= getStringValue(commandLine, localPathOption, messages[18]);         
        AccessPermissions permissions = getAccessPermissions();

        return new AddGroupDirectoryCommand(getConfigFile(), domainName, groupName, virtualPath, localPath, permissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!commandLine.isSet(permissionsOption))
            return new AccessPermissions();
        try {
            String permissionsStr 	= commandLine.getOptionValue(permissionsOption);
            AccessPermissionsFormat format = new AccessPermissionsFormat();
            return format.parse(permissionsStr);
        } catch (Exception e) {
            throw new Exception(messages[9]);
        }
    }

    public AddGroupDirectoryCommand(String configFilePath, String domainName, String groupName, String virtualPath, String localPath, AccessPermissions permissions) throws ManagerException {
        super(configFilePath);
        this.domainName = domainName;
        this.groupName = groupName;
        this.virtualPath = virtualPath;
        this.localPath = localPath;
        this.permissions = permissions;
    }

    @Override
    protected void process() throws Exception {
        try {
            System.out.println(messages[12]);
            com.elrorio.inet.vfs.Group g = getGroup(domainName, groupName);
            g.setResources(addPath(g.getResources()));
            managerSubsystem.addGroup(domainName, g);
            System.out.println(messages[15] + localPath + messages[14] + groupName + messages[11]);
        } catch (GroupNotFoundException ex) {
            System.out.println(messages[13] + groupName + messages[10]);
        }
    }


    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] descriptors) {
        int flowFlag = AbstractCommand.flowFlag;
        List<VirtualFileDescriptor> descriptorList = CollectionTools.list(descriptors);
        for (Iterator<VirtualFileDescriptor> it = descriptorList.iterator(); it.hasNext(); ) {
            VirtualFileDescriptor descriptor = it.next();
            if (virtualPath.equals(descriptor.getPath())) {
                it.remove();
            }
            // A non-zero flow flag stops after the first descriptor.
            if (flowFlag != 0) {
                break;
            }
        }
        descriptorList.add(new VirtualLocalFileDescriptor(virtualPath, permissions, localPath, true));
        return descriptorList.toArray(new VirtualFileDescriptor[descriptorList.size()]);
    }
    private static final String[] messages = new String[]{
            unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
            unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
    };

    // First step of decoding an obfuscated string literal.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x22;
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char aChar = chars[i];
            switch (i % 5) {
                case 0:
                    aChar ^= 118;
                    break;
                case 1:
                    aChar ^= 20;
                    break;
                case 2:
                    aChar ^= 45;
                    break;
                case 3:
                    aChar ^= 55;
                    break;
                default:
                    aChar ^= 34;
                    break;
            }
            chars[i] = aChar;
        }
        return new String(chars).intern();
    }
}
