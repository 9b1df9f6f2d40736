package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.IteratorTools;
import com.elrorio.util.ProtectedApplication;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.MutuallyExclusiveOption;
import com.elrorio.util.cli.Option;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.log.LogTools;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@ProtectedApplication
public class UsersCommand extends AbstractCommand {

	private static final Option DOMAIN_OPTION;
	private static final Option LIST_OPTION;
	private static final Option USER_OPTION;
	private static final String ENABLE_FLAG_VALUE;
	private static final String DISABLE_FLAG_VALUE;
	private static final Option FLAG_OPTION;
	private static final Option HELP_OPTION;
	private static final CommandLine CMD;
	private static final String[] messages;

	static {
		// Decodes the string table in two passes, each with its own key
		String[] strings = new String[26];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0011';
		int position = -1;
		decoding:
		while (true) {
			int key = 78;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 93;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 43;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 10;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				strings[count++] = new String(chars).intern();
				position += chunkLength;
				if (position < encodedLength) {
					chunkLength = encoded.charAt(position);
					if (pass != 0) {
						continue decoding;
					}
				} else if (pass == 0) {
					break decoding;
				} else {
					encoded = "";
					encodedLength = encoded.length();
					chunkLength = '>';
					position = -1;
				}
				key = 112;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				pass = 0;
			}
		}
		messages = strings;
		DISABLE_FLAG_VALUE = messages[15];
		ENABLE_FLAG_VALUE = messages[14];
		DOMAIN_OPTION = new PairOption(messages[3], messages[16], false, 2147483647);
		LIST_OPTION = new SingleOption(messages[19], false, 2147483647);
		USER_OPTION = new PairOption(messages[23], messages[10], false, 2147483647);
		FLAG_OPTION = new MutuallyExclusiveOption(new String[]{messages[14], messages[15]}, false, 2147483647);
		HELP_OPTION = new SingleOption(messages[12], false, 2147483647);
		CMD = new CommandLine(DOMAIN_OPTION, LIST_OPTION, USER_OPTION, FLAG_OPTION, HELP_OPTION);
	}

	private final String domain;
	private final UnaryPredicate<Account> filter;
	private final boolean updateAccount;
	private final Boolean enabled;

	public static void main(String[] commandArguments) throws Exception {
		int debn = com.elrorio.inet.mftserver.DatabaseSession.mainFlag();
		LogTools.suppressLogging();
		try {
			CMD.setArguments(commandArguments);
			if(CMD.isSet(HELP_OPTION)) {
				printUsage();
				if(debn != 0) {
					createCommand().execute();
					System.exit(0);
				}
			} else {
				createCommand().execute();
				System.exit(0);
			}
		} catch(IllegalArgumentException ignored) {
			printUsage();
		} catch(Exception e) {
			System.out.println(messages[2]);
			e.printStackTrace(System.out);
		}
		System.exit(1);
	}

	private static void printUsage() {
		System.out.println(messages[24]);
		System.out.println();
		System.out.printf(messages[22], CMD);
		System.out.println(messages[13]);
		System.out.println();
		System.out.println(messages[4]);
		System.out.println(messages[17]);
		System.out.println(messages[9]);
		System.out.println(messages[8]);
		System.out.println(messages[6]);
		System.out.println(messages[18]);
	}

	private static UsersCommand createCommand() throws Exception {
		String domain = getStringValue(CMD, DOMAIN_OPTION, messages[25]);
		if(CMD.isSet(LIST_OPTION)) {
			return createListCommand(domain);
		}
		if(CMD.isSet(USER_OPTION) && !CMD.isSet(FLAG_OPTION)) {
			return createCheckUserStateCommand(domain);
		}
		return createActionCommand(domain);
	}

	private static UsersCommand createListCommand(String domain) throws Exception {
		UnaryPredicate filter = new UnaryPredicate.True<>();
		if(CMD.isSet(FLAG_OPTION)) {
			String option = CMD.getOptionValue(FLAG_OPTION);
			if((messages[14]).equals(option)) {
				filter = new EnabledAccountFilter();
			} else if((messages[15]).equals(option)) {
				filter = new DisabledAccountFilter();
			}
		}
		return new UsersCommand(getConfigurationFile(), domain, filter, false, null);
	}

	private static UsersCommand createCheckUserStateCommand(String domain) throws Exception {
		String login = CMD.getOptionValue(USER_OPTION);
		UserStateChecker filter = new UserStateChecker(login);
		return new UsersCommand(getConfigurationFile(), domain, filter, false, null);
	}

	private static UsersCommand createActionCommand(String domain) throws Exception {
		int debn = com.elrorio.inet.mftserver.DatabaseSession.loopFlag();
		String account = CMD.getOptionValue(USER_OPTION);
		UnaryPredicate filter;
		if(account != null) {
			filter = new UserLoginFilter(account);
			if(debn == 0) {
				filter = new UnaryPredicate.True<>();
			}
		} else {
			filter = new UnaryPredicate.True<>();
		}
		String stringValue = "";
		do {
			if(stringValue.equals(messages[7]) || stringValue.equals(messages[5])) {
				break;
			}
			String message = account != null ? String.format(messages[11], account, messages[14], messages[15]) : String.format(messages[21], messages[14], messages[15]);
			stringValue = getStringValue(CMD, FLAG_OPTION, message);
		} while(debn != 0);
		return new UsersCommand(getConfigurationFile(), domain, filter, true, (messages[14]).equals(stringValue));
	}

	public UsersCommand(String configurationFile, String domain, UnaryPredicate<Account> filter, boolean updateAccount, Boolean enabled) {
		super(configurationFile);
		this.domain = domain;
		this.filter = filter;
		this.updateAccount = updateAccount;
		this.enabled = enabled;
	}

	@Override
	protected void process() throws Exception {
		assertValidDomain(this.domain);
		List accounts = Arrays.asList(this.client.getAccounts(this.domain));
		int debn = com.elrorio.inet.mftserver.DatabaseSession.loopFlag();
		Iterator iterator = IteratorTools.filter(accounts.iterator(), this.filter);
		PrintStream out = System.out;
		out.printf(messages[1], new Object[]{this.domain});
		while(iterator.hasNext()) {
			Account account = (Account) iterator.next();
			if(this.updateAccount) {
				this.updateAccount(account, out);
			}
			if(!this.updateAccount || debn == 0) {
				printAccountInfo(account, out);
			}
			if(debn == 0) {
				break;
			}
		}
	}

	private void updateAccount(Account account, PrintStream out) throws Exception {
		account.setEnabled(this.enabled);
		this.client.updateAccount(this.domain, account);
		out.printf(messages[20], new Object[]{account.getLogin()});
	}

	private void printAccountInfo(Account account, PrintStream out) {
		out.printf(messages[0], new Object[]{account.getLogin(), Boolean.valueOf(account.isEnabled())});
	}

	private void assertValidDomain(String domain) throws Exception {
		this.descriptorOf(domain);
	}
}
