package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.subsystems.gui.vfs.AccessPermissionsFormat;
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

    private static final PairOption domainOption          = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption userOption            = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption virtualPathOption     = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption localPathOption       = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption permissionsOption     = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption          = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine          = new CommandLine(CollectionTools.array(new AbstractOption[]{domainOption, userOption, virtualPathOption, localPathOption, permissionsOption, helpOption}));

    private final String domainName;
    private final String userName;
    private final String virtualPath;
    private final String localPath;
    private final AccessPermissions permissions;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (AbstractCommand.loopGuard != 0) {
                    AbstractCommand addUserDirectoryCommand = createCommand();
                    addUserDirectoryCommand.execute();
                    System.exit(0);
                }
            } else {
                AbstractCommand addUserDirectoryCommand = createCommand();
                addUserDirectoryCommand.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[19] + e.getMessage());
        }
        System.exit(1);
    }

    private static void printUsage() {
        System.out.println(messages[14]);
        System.out.println();
        System.out.println(messages[17]);
        System.out.println();
        System.out.println(messages[11]);
        System.out.println(messages[12]);
        System.out.println(messages[10]);
        System.out.println(messages[16]);
        System.out.println(messages[15]);
        System.out.println(messages[13]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, messages[7]);
        String userName = getStringValue(commandLine, userOption, messages[8]);
        String virtualPath = getStringValue(commandLine, virtualPathOption, messages[9]);
        String localPath = getStringValue(commandLine, localPathOption, messages[6]);
        AccessPermissions permissions = getAccessPermissions();
        return new AddUserDirectoryCommand(getConfigFile(), domainName, userName, virtualPath, localPath, permissions);
    }

    private static AccessPermissions getAccessPermissions() throws Exception {
        if (!commandLine.isSet(permissionsOption)) {
            return new AccessPermissions();
        }
        try {
            String permissionsValue = commandLine.getOptionValue(permissionsOption);
            return new AccessPermissionsFormat().parse(permissionsValue);
        } catch (Exception e) {
            throw new Exception(messages[18]);
        }
    }

    public AddUserDirectoryCommand(String configFile, String domain,  String userName, String virtualPath, String localPath, AccessPermissions permissions) throws ManagerException {
        super(configFile);
        this.domainName = domain;
        this.userName = userName;
        this.virtualPath = virtualPath;
        this.localPath = localPath;
        this.permissions = permissions;
    }

    @Override
    protected void process() throws Exception {
        try {
            Account account = getAccount(domainName, userName);
            System.out.println(messages[5]);
            account.setResources(addPath(account.getResources()));
            managerSubsystem.setAccount(domainName, account);
            System.out.println(messages[4] + localPath + messages[2] + userName + messages[1]);
        } catch (AccountException ignore) {
            System.out.println(messages[0] + userName + messages[3]);
        }
    }

    private VirtualFileDescriptor[] addPath(VirtualFileDescriptor[] vfds) {
        List<VirtualFileDescriptor> resources = CollectionTools.list(vfds);
        for (Iterator<VirtualFileDescriptor> it = resources.iterator(); it.hasNext(); ) {
            VirtualFileDescriptor vfd = it.next();
            if (virtualPath.equals(vfd.getPath()))
                it.remove();
            if (AbstractCommand.loopGuard != 0)
                break;
        }
        resources.add(new VirtualLocalFileDescriptor(virtualPath, permissions, localPath, true));
        return resources.toArray(new VirtualFileDescriptor[resources.size()]);
    }

    private static final String[] messages = {
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars("")),
            unscramble(toXorChars(""))
    };

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length<2) { chars[0] ^= 20; }
		return chars;
	}

	// Decodes a scrambled string constant with a repeating five-value XOR key.
	private static String unscramble(char[] chars) {
		for (int i=0,l=chars.length;l>i;i++) {
			chars[i] ^= (i%5==0)?57:
				(i%5==1)?2:
				(i%5==2)?9:
				(i%5==3)?25:20;
		}
		return (new String(chars)).intern();
	}


}
