package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteGroupCommand extends AbstractCommand {


    private static final PairOption domainOption     = new PairOption(unscramble( toXorChars("") ), unscramble( toXorChars("") ), false, Integer.MAX_VALUE);
    private static final PairOption groupOption      = new PairOption(unscramble( toXorChars("") ), unscramble( toXorChars("") ), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption     = new SingleOption(unscramble( toXorChars("") ), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine     = new CommandLine(new Option[]{domainOption, groupOption, helpOption});

    private final String domainName;
    private final String groupName;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }
            AbstractCommand deleteGroupCommand = createCommand();
            deleteGroupCommand.execute();
        } catch (Exception e) {
            System.out.println(messages[4] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[8]);
        System.out.println();
        System.out.println(messages[6]);
        System.out.println(messages[7]);
        System.out.println(messages[9]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, messages[11]);
        String groupName = getStringValue(commandLine, groupOption, messages[10]);
        return new DeleteGroupCommand(getConfigFile(), domainName, groupName);
    }

    public DeleteGroupCommand(String configFile, String domain, String groupName) throws ManagerException {
        super(configFile);
        this.domainName = domain;
        this.groupName = groupName;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[3]);
        if (groupExists()) {
            managerSubsystem.deleteGroup(domainName, groupName);
            System.out.println(messages[2] + groupName + messages[1]);
            if (AbstractCommand.loopGuard == 0) {
                return;
            }
        }
        System.out.println(messages[2] + groupName + messages[0]);
    }

    private boolean groupExists() throws Exception {
        Group[] groups = managerSubsystem.getGroups(domainName);
        for (int i = 0; i < groups.length; i++) {
            Group group = groups[i];
            if (group.getName().equals(groupName)) {
                return true;
            }
            if (AbstractCommand.loopGuard != 0) {
                return false;
            }
        }
        return false;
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
            unscramble(toXorChars(""))
    };

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length<2) { chars[0] ^= 91; }
		return chars;
	}

	// Decodes a scrambled string constant with a repeating five-value XOR key.
	private static String unscramble(char[] chars) {
		for (int i=0,l=chars.length;l>i;i++) {
			chars[i] ^= (i%5==0)?86:
				(i%5==1)?117:
				(i%5==2)?33:
				(i%5==3)?51:91;
		}
		return (new String(chars)).intern();
	}


}
