package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class DeleteDomainCommand extends AbstractCommand {

    private static final PairOption domainOption     = new PairOption(unscramble( toXorChars("") ), unscramble( toXorChars("") ), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption     = new SingleOption(unscramble( toXorChars("") ), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine     = new CommandLine(new Option[]{domainOption, helpOption});

    private final String domainName;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                System.exit(1);
            }
            AbstractCommand deleteDomainCommand = createCommand();
            deleteDomainCommand.execute();
        } catch (Exception e) {
            System.out.println(messages[8] + e.getMessage());
        }
    }

    private static void printUsage() {
        System.out.println(messages[0]);
        System.out.println();
        System.out.println(messages[3]);
        System.out.println();
        System.out.println(messages[1]);
        System.out.println(messages[2]);
    }

    private static AbstractCommand createCommand() throws Exception {
        String domainName = getStringValue(commandLine, domainOption, messages[7]);
        return new DeleteDomainCommand(getConfigFile(), domainName);
    }

    public DeleteDomainCommand(String configFile, String domainName) throws ManagerException {
        super(configFile);
        this.domainName = domainName;
    }

    @Override
    protected void process() throws Exception {
        System.out.println(messages[5] + domainName + messages[6]);
        managerSubsystem.deleteDomain(domainName);
        System.out.println(messages[5] + domainName + messages[4]);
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
            unscramble(toXorChars(""))
    };

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length<2) { chars[0] ^= 97; }
		return chars;
	}

	// Decodes a scrambled string constant with a repeating five-value XOR key.
	private static String unscramble(char[] chars) {
		for (int i=0,l=chars.length;l>i;i++) {
			chars[i] ^= (i%5==0)?67:
				(i%5==1)?90:
				(i%5==2)?21:
				(i%5==3)?91:97;
		}
		return (new String(chars)).intern();
	}


}
