package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

import java.io.IOException;

public class ChangeUserPasswordCommand extends AbstractCommand {
	private static final PairOption domainOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
	private static final PairOption userOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
	private static final PairOption passwordOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
	private static final SingleOption helpOption = new SingleOption(unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);
	private static final CommandLine commandLine = new CommandLine(new Option[]{domainOption, userOption, passwordOption, helpOption});
	
	private final String domainName;
	private final String userName;
	private final char[] password;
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
			System.out.println(strings[0] + e.getMessage());
		}
		
		System.exit(1);
	}

	private static ChangeUserPasswordCommand createCommand() throws IOException, ManagerException {
		String domain = getStringValue(commandLine, domainOption, strings[9]);
		String user = getStringValue(commandLine, userOption, strings[8]);
		char[] password;
		
		if (commandLine.isSet(passwordOption)) {
			password = commandLine.getOptionValue(passwordOption).toCharArray();
			
			if (stopAfterFirstMatch) {
				String promptString = RuntimeFlags.prompt(strings[10]);
				password = promptString != null ? promptString.toCharArray() : new char[0];
			}
		} else {
			String promptPassword = RuntimeFlags.prompt(strings[10]);
			password = promptPassword != null ? promptPassword.toCharArray() : new char[0];
		}
		
		return new ChangeUserPasswordCommand(getConfigFile(), domain, user, password);
	}
	
	private static void printUsage() {
		System.out.println(strings[6]);
		System.out.println();
		System.out.println(strings[7] + commandLine);
		System.out.println();
		System.out.println(strings[3]);
		System.out.println();
		System.out.println(strings[2]);
		System.out.println(strings[4]);
		System.out.println(strings[1]);
		System.out.println(strings[5]);
	}

	public ChangeUserPasswordCommand(String configFile, String domain, String user, char[] password) throws ManagerException {
		super(configFile);
		domainName = domain;
		userName = user;
		this.password = password;
	}

	@Override
	protected void process() throws Exception {
		assertCompliantPassword();
		
		Account account = getAccount(domainName, userName);
		System.out.println(strings[12]);
		account.setPassword(password);
		managerSubsystem.setAccount(domainName, account);
		System.out.println(strings[11]);
	}

	private void assertCompliantPassword() throws Exception {
		PasswordServiceDescriptor passwordServiceDescriptor =
				getPasswordServiceDescriptor(domainName);
		
		passwordServiceDescriptor.assertLengthValid(password);
		passwordServiceDescriptor.assertUppercaseIncluded(password);
		passwordServiceDescriptor.assertLowercaseIncluded(password);
		passwordServiceDescriptor.assertNumericIncluded(password);
		passwordServiceDescriptor.assertNonAlphaNumericIncluded(password);
	}

	private PasswordServiceDescriptor getPasswordServiceDescriptor(String domainName)
		throws Exception {
		
		PasswordServiceDescriptor descriptor = (PasswordServiceDescriptor) getDomainDescriptor(domainName).
						findServiceDescriptor(PasswordServiceDescriptor.class);
		return descriptor != null ? descriptor : new PasswordServiceDescriptor();
	}
private static char[] toScrambledChars(String string) {
	char[] chars = string.toCharArray();
	if (chars.length < 2)
		chars[0] ^= '(';
	return chars;
}

private static String unscramble(char[] chars) {
	int length = chars.length;
	char[] newChars = chars;
	for (int i = 0; i < length; i++) {
		switch (i % 5) {
		case 0:
			newChars[i] ^= '\024';
			break;
		case 1:
			newChars[i] ^= 's';
			break;
		case 2:
			newChars[i] ^= ',';
			break;
		case 3:
			newChars[i] ^= 'm';
			break;
		default:
			newChars[i] ^= '(';
		}
	}
	return new String(newChars).intern();
}
}
