package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;

public class KickUserCommand extends AbstractCommand {
	private static final Option domainOption;
	
	private static final Option userOption;
	
	private static final Option helpOption;
	
	private static final CommandLine commandLine;
	
	private final String domain;
	
	private final String login;
	
	private static final String[] strings;
	
	public static void main(String[] args) {
		try {
			commandLine.setArguments(args);
			if (commandLine.isSet(helpOption)) {
				printUsage();
                if (stopAfterFirstMatch) {
                    createCommand().execute();
                    System.exit(0);
                }
			}
			else {
				createCommand().execute();
				System.exit(0);
			}
		} catch (IllegalArgumentException e) {
			printUsage();
		} catch (Exception e) {
			System.out.println(strings[7] + e.getMessage());
		}
		System.exit(1);
	}
	
	private static void printUsage() {
		System.out.println(strings[3]);
		System.out.println();
		System.out.println(strings[1]);
		System.out.println();
		System.out.println(strings[4]);
		System.out.println(strings[0]);
		System.out.println(strings[2]);
	}
	
	private static KickUserCommand createCommand() throws Exception {
		String domain = getStringValue(commandLine, domainOption, 
				strings[9]);
		String user = getStringValue(commandLine, userOption, 
				strings[8]);
		return new KickUserCommand(getConfigFile(), domain, user);
	}
	
	public KickUserCommand(String configurationFile, String domain, 
			String login) throws ManagerException {
		super(configurationFile);
		this.domain = domain;
		this.login = login;
	}

	@Override
	protected void process() throws Exception {
		if (managerSubsystem.findAccount(domain, login) == null) {
			throw new Exception(strings[5]);
		}
		managerSubsystem.kickUser(domain, login, false);
		System.out.printf(strings[6], login);
	}
	private static char[] toScrambledChars(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2) {
        	cs[0] ^= 'e';
    	}
    	return cs;
	}
	// Decodes an obfuscated string constant with a five-value XOR key.
	private static String unscramble(char[] cs) {
    	char[] ds = cs;
    	for (int i = 0, len = ds.length; i < len; ++i) {
        	int key;
        	switch (i % 5) {
        	case 0:
        		key = 58;
        		break;
        	case 1:
        		key = 117;
        		break;
        	case 2:
        		key = 37;
        		break;
        	case 3:
        		key = 62;
        		break;
        	default:
        		key = 101;
        		break;
        	}
        	ds[i] ^= key;
    	}
    	return new String(ds).intern();
	}
	static {
    	String[] values = new String[10];
    	values[0] = unscramble(toScrambledChars(""));
    	values[1] = unscramble(toScrambledChars(""));
    	values[2] = unscramble(toScrambledChars(""));
    	values[3] = unscramble(toScrambledChars(""));
    	values[4] = unscramble(toScrambledChars(""));
    	values[5] = unscramble(toScrambledChars(""));
    	values[6] = unscramble(toScrambledChars(""));
    	values[7] = unscramble(toScrambledChars(""));
    	values[8] = unscramble(toScrambledChars(""));
    	values[9] = unscramble(toScrambledChars(""));
    	strings = values;
	    	domainOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);

	    	userOption = new PairOption(unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);

	    	helpOption = new SingleOption(unscramble(toScrambledChars("")), false, Integer.MAX_VALUE);

	    	commandLine = new CommandLine(new Option[] {
	    	    		KickUserCommand.domainOption, KickUserCommand.userOption,
	    	    		KickUserCommand.helpOption});
	
	}
}
