package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.mft.management.client.api.ManagerException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.functor.UnaryPredicate;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;

public class UsersCommand extends AbstractCommand {

	private static final Option domainOption;

	private static final Option listOption;

	private static final Option loginOption;

	private static final String enabledKeyword;

	private static final String disabledKeyword;

	private static final Option stateOption;

	private static final Option helpOption;

	private static final CommandLine commandLine;

	static {
		domainOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE); //$NON-NLS-1$ //$NON-NLS-2$
		listOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE); //$NON-NLS-1$
		loginOption = new PairOption(unscramble(toXorChars("")), unscramble(toXorChars("")), false, Integer.MAX_VALUE); //$NON-NLS-1$ //$NON-NLS-2$
		enabledKeyword = unscramble(toXorChars(""));
		disabledKeyword = unscramble(toXorChars(""));
		stateOption = new MutuallyExclusiveOption(new String[] { enabledKeyword, disabledKeyword }, false, Integer.MAX_VALUE);

		helpOption = new SingleOption(unscramble(toXorChars("")), false, Integer.MAX_VALUE); //$NON-NLS-1$

		commandLine = new CommandLine(new Option[] { domainOption, listOption, loginOption, stateOption, helpOption });
	}

	private final String domainName;

	private final UnaryPredicate<Account> accountFilter;

	private final boolean updating;

	private final Boolean targetEnabled;

	public static void main(String[] args) {
		try {
			commandLine.setArguments(args);

			if (commandLine.isSet(helpOption)) {
				printUsage();
			} else {
				UsersCommand command = createCommand();
				command.execute();
				System.exit(0);
			}
		} catch (IllegalArgumentException ignore) {
			printUsage();
		} catch (Exception ex) {
			System.out.println(messages[6] + ex.getMessage());
		}

		System.exit(1);
	}

	private static void printUsage() {
		System.out.println(messages[11]);
		System.out.println();

		System.out.printf(messages[13], commandLine);
		System.out.println(messages[10]);
		System.out.println();

		System.out.println(messages[9]);
		System.out.println(messages[14]);
		System.out.println(messages[12]);
		System.out.println(messages[15]);
		System.out.println(messages[8]);
		System.out.println(messages[7]);
	}

	private static UsersCommand createCommand() throws IOException, ManagerException {
		String domainName = getStringValue(commandLine, domainOption, messages[3]);

		if (commandLine.isSet(listOption)) {
			return createListCommand(domainName);
		} else if (commandLine.isSet(loginOption) && !commandLine.isSet(stateOption)) {
			return createCheckUserStateCommand(domainName);
		} else {
			return createActionCommand(domainName);
		}

	}

	private static UsersCommand createListCommand(String domainName) throws IOException, ManagerException {
		UnaryPredicate<Account> accountFilter = new UnaryPredicate.True<Account>();
		if (commandLine.isSet(stateOption)) {
			String optionValue = commandLine.getOptionValue(stateOption);
			if (enabledKeyword.equals(optionValue)) {
				accountFilter = new EnabledAccountPredicate();
			} else if (disabledKeyword.equals(optionValue)) {
				accountFilter = new DisabledAccountPredicate();
			}
		}
		return new UsersCommand(getConfigFile(), domainName, accountFilter, false, null);
	}

	private static UsersCommand createCheckUserStateCommand(String domainName) throws IOException, ManagerException {
		String login = commandLine.getOptionValue(loginOption);
		AccountLoginPredicate accountFilter = new AccountLoginPredicate(login);
		return new UsersCommand(getConfigFile(), domainName, accountFilter, false, null);
	}

	private static UsersCommand createActionCommand(String domainName) throws IOException, ManagerException {
		String login = commandLine.getOptionValue(loginOption);
		UnaryPredicate<Account> accountFilter = login != null ? new AccountLoginFilterPredicate(login)
				: new UnaryPredicate.True<Account>();

		String state = ""; //$NON-NLS-1$
		while (!state.equals(enabledKeyword) && !state.equals(disabledKeyword)) {
			String message;
			if (login != null) {
				message = String.format(messages[1], login, enabledKeyword, disabledKeyword);
			} else {
				message = String.format(messages[2], enabledKeyword, disabledKeyword);
			}
			state = getStringValue(commandLine, stateOption, message);
		}

		return new UsersCommand(getConfigFile(), domainName, accountFilter, true, enabledKeyword.equals(state));
	}

	public UsersCommand(String configFileName, String domainName, UnaryPredicate<Account> accountFilter, boolean updating,
			Boolean targetEnabled) throws ManagerException {
		super(configFileName);
		this.domainName = domainName;
		this.accountFilter = accountFilter;
		this.updating = updating;
		this.targetEnabled = targetEnabled;
	}

	@Override
	protected void process() throws Exception {
		assertValidDomain(domainName);

		Iterator<Account> iter = FilterIterator.adapt(Arrays.asList(managerSubsystem.getAccounts(domainName)).iterator(),
				accountFilter);
		PrintStream out = System.out;
		out.printf(messages[0], domainName);
		while (iter.hasNext()) {
			Account account = iter.next();
			if (updating) {
				updateAccount(account, out);
			} else {
				printAccountInfo(account, out);
			}
		}
	}

	private void updateAccount(Account account, PrintStream out) throws ManagerException {
		account.setEnabled(targetEnabled);
		managerSubsystem.setAccount(domainName, account);
		out.printf(messages[5], account.getLogin());
	}

	private void printAccountInfo(Account account, PrintStream out) {
		out.printf(messages[4], account.getLogin(), account.isEnabled());
	}

	private void assertValidDomain(String domainName) throws Exception {
		getDomainDescriptor(domainName);
	}

	private static String unscramble(char[] charArray) {
		char keys[] = { 59, 45, 93, 84, 49 };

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
			thisChars[0] = (char) (thisChars[0] ^ 49);
		}
		return thisChars;
	}

	private static final String[] messages = new String[] {
			unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			unscramble(toXorChars("")) }; //$NON-NLS-1$
}
