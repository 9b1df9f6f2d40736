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

    private static final PairOption domainOption      = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption userOption        = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final PairOption passwordOption    = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final SingleOption helpOption      = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE);
    private static final CommandLine commandLine      = new CommandLine(new Option[]{domainOption, userOption, passwordOption, helpOption});

    private final String domainName;
    private final String userName;
    private final char[] password;

    public static void main(String[] args) {
        try {
            commandLine.setArguments(args);
            if (commandLine.isSet(helpOption)) {
                printUsage();
                if (AbstractCommand.loopGuard != 0) {
                    AbstractCommand changeUserPasswordCommand = createCommand();
                    changeUserPasswordCommand.execute();
                    System.exit(0);
                }
            } else {
                AbstractCommand changeUserPasswordCommand = createCommand();
                changeUserPasswordCommand.execute();
                System.exit(0);
            }
        } catch (IllegalArgumentException e) {
            printUsage();
        } catch (Exception e) {
            System.out.println(messages[2] + e.getMessage());
        }
        System.exit(1);
    }

    private static ChangeUserPasswordCommand createCommand() throws IOException, ManagerException {
        String domainName = getStringValue(commandLine, domainOption, messages[10]);
        String userName = getStringValue(commandLine, userOption, messages[11]);
        char[] password;
        if (commandLine.isSet(passwordOption)) {
            password = commandLine.getOptionValue(passwordOption).toCharArray();
            if (AbstractCommand.loopGuard != 0) {
                String passwordString = console.prompt(messages[12]);
                password = passwordString!=null?passwordString.toCharArray(): new char[0];
            }
        } else {
            String passwordString = console.prompt(messages[12]);
            password = passwordString!=null?passwordString.toCharArray(): new char[0];
        }
        return new ChangeUserPasswordCommand(getConfigFile(), domainName, userName, password);
    }

    private static void printUsage() {
        System.out.println(messages[5]);
        System.out.println();
        System.out.println(messages[8]  +  commandLine);
        System.out.println();
        System.out.println(messages[9]);
        System.out.println();
        System.out.println(messages[7]);
        System.out.println(messages[4]);
        System.out.println(messages[3]);
        System.out.println(messages[6]);
    }

    public ChangeUserPasswordCommand(String configFile, String domain, String userName, char[] password) throws ManagerException {
        super(configFile);
        this.domainName = domain;
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected void process() throws Exception {
        assertCompliantPassword();
        Account account = getAccount(domainName, userName);
        System.out.println(messages[0]);
        account.setPassword(password);
        managerSubsystem.setAccount(domainName, account);
        System.out.println(messages[1]);
    }

    private void assertCompliantPassword() throws Exception {
        PasswordServiceDescriptor passwordServiceDescriptor = getPasswordServiceDescriptor(domainName);
        passwordServiceDescriptor.assertLengthValid(password);
        passwordServiceDescriptor.assertUppercaseIncluded(password);
        passwordServiceDescriptor.assertLowercaseIncluded(password);
        passwordServiceDescriptor.assertNumericIncluded(password);
        passwordServiceDescriptor.assertNonAlphaNumericIncluded(password);
    }

    private PasswordServiceDescriptor getPasswordServiceDescriptor(String domainName) throws Exception {
        PasswordServiceDescriptor passwordServiceDescriptor = (PasswordServiceDescriptor) getDomainDescriptor(domainName).findServiceDescriptor(PasswordServiceDescriptor.class);
        return passwordServiceDescriptor!=null ? passwordServiceDescriptor : new PasswordServiceDescriptor();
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
            unscramble(toXorChars(""))
    };

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length<2) { chars[0] ^= 34; }
		return chars;
	}

	// Decodes a scrambled string constant with a repeating five-value XOR key.
	private static String unscramble(char[] chars) {
		for (int i=0,l=chars.length;l>i;i++) {
			chars[i] ^= (i%5==0)?73:
				(i%5==1)?37:
				(i%5==2)?115:
				(i%5==3)?96:34;
		}
		return (new String(chars)).intern();
	}


}
