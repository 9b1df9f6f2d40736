package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class StopDomainCommand extends AbstractCommand {

	private static final PairOption domainOption;

	private static final SingleOption helpOption;

	private static final CommandLine commandLine;

	static {
		domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE); //$NON-NLS-1$ //$NON-NLS-2$
		helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE); //$NON-NLS-1$
		commandLine = new CommandLine(new Option[] { domainOption, helpOption });
	}

	private final String domainName;

	public static void main(String[] args) {
		try {
			commandLine.setArguments(args);

			if (commandLine.isSet(helpOption)) {
				printUsage();
				System.exit(1);
			} else {
				AbstractCommand command = createCommand();
				command.execute();
			}
		} catch (Exception exception) {
			System.out.println(messages[8] + exception.getMessage());
		}
	}

	private static void printUsage() {
		System.out.println(messages[1]);
		System.out.println();

		System.out.println(messages[3]);
		System.out.println();

		System.out.println(messages[4]);

		System.out.println(messages[2]);
	}

	private static AbstractCommand createCommand() throws Exception {
		String domainName = getStringValue(commandLine, domainOption, messages[0]);

		return new StopDomainCommand(getConfigFile(), domainName);
	}

	public StopDomainCommand(String configFileName, String domainName) throws ManagerException {
		super(configFileName);

		this.domainName = domainName;
	}

	@Override
	protected void process() throws Exception {
		System.out.println(messages[7] + domainName + messages[6]);

		managerSubsystem.stopDomain(domainName);

		System.out.println(messages[7] + domainName + messages[5]);
	}

	private static String unscramble(char[] charArray) {
		char keys[] = { 108, 28, 9, 48, 103 };

		char[] clone = charArray;
		int z = clone.length;
		for (int x = 0; z > x; x++) {
			clone[x] = (char) (clone[x] ^ keys[x % keys.length]);
		}

		return new String(clone).intern();
	}

	private static char[] toXorChars(String s) {
		char[] thisChars = s.toCharArray();

		if (thisChars.length < 2) {
			thisChars[0] = (char) (thisChars[0] ^ 103);
		}
		return thisChars;
	}

	private static final String[] messages = new String[] {
			unscramble(toXorChars("")), unscramble(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			unscramble(toXorChars("")), unscramble(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			unscramble(toXorChars("")), unscramble(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			unscramble(toXorChars("")), unscramble(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$
			unscramble(toXorChars("")) }; //$NON-NLS-1$
}
