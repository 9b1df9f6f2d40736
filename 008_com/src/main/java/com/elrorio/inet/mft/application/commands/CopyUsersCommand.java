package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class CopyUsersCommand extends AbstractCommand {
	private static final Option sourceOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
	private static final Option targetOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
	private static final Option helpOption = new SingleOption(unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
	private static final CommandLine commandLine = new CommandLine(new Option[]{sourceOption, targetOption, helpOption});
	
	private final String sourceDomain;
	private final String targetDomain;
	private static final String[] strings = {
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
		unscramble(toScrambledChars("")),
	};
	
	public static void main(String[] args) {
		try {
			commandLine.setArguments(args);
			if (commandLine.isSet(helpOption)) {
				printUsage();
				if (stopAfterFirstMatch) {
					createCommand().execute();
					System.exit(0);
				}
			} else {
				createCommand().execute();
				System.exit(0);
			}
		} catch (IllegalArgumentException e) {
			printUsage();
		} catch (Exception e) {
			System.out.println(strings[4] + e.getMessage());
		}
		
		System.exit(1);
	}
	
	private static void printUsage() {
		System.out.println(strings[5]);
		System.out.println();
		System.out.printf(strings[10], commandLine);
		System.out.println(strings[8]);
		System.out.println();
		System.out.println(strings[7]);
		System.out.println(strings[6]);
		System.out.println(strings[9]);
	}

	private static CopyUsersCommand createCommand() throws Exception {
		String sourceDomain = getStringValue(commandLine, sourceOption, strings[12]);
		String targetDomain = getStringValue(commandLine, targetOption, strings[11]);
		return new CopyUsersCommand(getConfigFile(), sourceDomain, targetDomain);
	}

	public CopyUsersCommand(String configFile, String sourceDomain, String targetDomain) throws ManagerException {
		super(configFile);
		this.sourceDomain = sourceDomain;
		this.targetDomain = targetDomain;
	}

	@Override
	protected void process() throws Exception {
		Account[] accounts = managerSubsystem.getAccounts(sourceDomain);
		
		if (accounts.length == 0) throw new Exception(strings[1] + sourceDomain + strings[3]);
		System.out.printf(strings[2], sourceDomain, targetDomain);

		copyAccounts(accounts, targetDomain);

		System.out.printf(strings[0], sourceDomain, targetDomain);
	}

	private void copyAccounts(Account[] accounts, String targetDomain) throws ManagerException {
		for (Account account : accounts) {
			managerSubsystem.addAccount(targetDomain, account);

			if (stopAfterFirstMatch) return;
		}
	}
private static char[] toScrambledChars(String string) {
	char[] chars = string.toCharArray();
	if (chars.length < 2)
		chars[0] ^= 'h';
	return chars;
}

private static String unscramble(char[] chars) {
	int length = chars.length;
	char[] newChars = chars;
	for (int i = 0; i < length; i++) {
		switch (i % 5) {
		case 0:
			newChars[i] ^= 'x';
			break;
		case 1:
			newChars[i] ^= '\025';
			break;
		case 2:
			newChars[i] ^= 'b';
			break;
		case 3:
			newChars[i] ^= 'i';
			break;
		default:
			newChars[i] ^= 'h';
		}
	}
	return new String(newChars).intern();
}
}
