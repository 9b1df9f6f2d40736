package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectionOptions {

	private static final SingleOption helpOption;
	private static final PairOption<String> hostOption;
	private static final PairOption<String> userOption;
	private static final PairOption<Integer> portOption;
	private static final PairOption<String> passwordOption;
	private static final PairOption<Boolean> secureOption;


	public static final String usage;
	private static final String label;


	public static boolean helpRequested(String[] args) throws InvalidArgumentsException {
		OptionFactory.defaultFactory().update(args, helpOption);
		return helpOption.present();
	}

	public static ConnectionOptions fromConsole(Console console, String... args) throws InvalidArgumentsException, IOException {
		OptionFactory optionFactory = OptionFactory.defaultFactory();
		optionFactory.update(args, hostOption, userOption, portOption, passwordOption, secureOption);

		String host = hostOption.present() ? hostOption.value() : console.prompt(messages[7]);
		String user = userOption.present() ? userOption.value() : console.prompt(messages[11]);
		int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(messages[3]));
		String password = passwordOption.present() ? passwordOption.value() : console.prompt(messages[17]);
		boolean secure = secureOption.present() ? secureOption.value() : messages[18].equals(console.prompt(messages[14]));

		return new ConnectionOptions(host, user, port, password, secure);
	}


	public final String host;
	public final String username;
	public final int port;
	public final String password;
	public final boolean secure;

	public ConnectionOptions(String host, String username, int port, String password, boolean secure) {
		Parameters.assertNotNull(host);
		this.host = host;

		Parameters.assertNotNull(username);
		this.username = username;

		this.port = port;

		Parameters.assertNotNull(password);
		this.password = password;

		this.secure = secure;
	}

	@Override
	public String toString() {
		return messages[13] + host + '\'' +
			messages[6] + username + '\'' +
			messages[9] + port +
			messages[12] + password + '\'' +
			messages[15] + secure +
			'}';
	}


	private static final String[] messages;

	static {
		String[] strings = new String[19];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u00d9';
		int index = -1;
		int key = 117;
		boolean lastPart = false;
		while (true) {
			index++;
			strings[count++] = decode(encoded.substring(index, index + chunkLength), key);
			index += chunkLength;
			if (index < length) {
				chunkLength = encoded.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the strings are stored in two encoded parts, each with its own key
			lastPart = true;
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0011';
			index = -1;
			key = 69;
		}
		messages = strings;

		usage = messages[0];
		label = messages[16];
		helpOption = new SingleOption(messages[2], false);
		hostOption = PairOption.stringOption(messages[1], false);
		userOption = PairOption.stringOption(messages[8], false);
		portOption = PairOption.integerOption(messages[4], false);
		passwordOption = PairOption.stringOption(messages[5], false);
		secureOption = PairOption.booleanOption(messages[10], false);
	}

	// Decodes one encoded string chunk with the given key.
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 71;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 106;
					break;
				case 5:
					mask = 39;
					break;
				default:
					mask = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
