package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.Debug;

import java.io.IOException;

public class ConnectionOptions {

	private static final SingleOption helpOption;
	private static final PairOption<String> hostOption;
	private static final PairOption<String> userOption;
	private static final PairOption<Integer> portOption;
	private static final PairOption<String> pathOption;
	private static final PairOption<Boolean> forceOption;

	private static final String confirmValue;

	public static final String DEFAULT_NAME = decode(decode(""));
	public final String host;
	public final String username;
	public final int port;
	public final String path;
	public final boolean force;

	private static final String[] messages;

	static {
		String[] exported = new String[11];
		confirmValue = decode(decode(""));
		exported[0] = decode(decode(""));
		exported[1] = decode(decode(""));
		exported[2] = decode(decode(""));
		exported[3] = decode(decode(""));
		exported[4] = decode(decode(""));
		exported[5] = decode(decode(""));
		exported[6] = decode(decode(""));
		exported[7] = decode(decode(""));
		exported[8] = decode(decode(""));
		exported[9] = decode(decode(""));
		exported[10] = decode(decode(""));
		messages = exported;
		helpOption = new SingleOption(messages[10], false);
		hostOption = PairOption.stringOption(decode(decode("")), false);
		userOption = PairOption.stringOption(decode(decode("")), false);
		portOption = PairOption.integerOption(decode(decode("")), false);
		pathOption = PairOption.stringOption(decode(decode("")), false);
		forceOption = PairOption.booleanOption(decode(decode("")), false);
	}

	public static boolean isHelpRequested(String[] args) throws InvalidArgumentsException {
		CommandLineService service = CommandLineService.defaultService();
		service.parse(args, helpOption);
		return helpOption.present();
	}

	public static ConnectionOptions parseOptions(Console console, String... args) throws InvalidArgumentsException, IOException {
		CommandLineService service = CommandLineService.defaultService();
		service.parse(args, hostOption, userOption, portOption, pathOption, forceOption);

		String host = hostOption.present() ? hostOption.value() : console.prompt(messages[0]);
		String username = userOption.present() ? userOption.value() : console.prompt(messages[4]);
		int port = portOption.present() ? portOption.value() : Integer.parseInt(console.prompt(messages[3]));
		String path = pathOption.present() ? pathOption.value() : console.prompt(messages[1]);
		boolean force = forceOption.present() ? (boolean) forceOption.value() : confirmValue.equals(console.prompt(messages[2]));

		return new ConnectionOptions(host, username, port, path, force);
	}

	public ConnectionOptions(String host, String username, int port, String path, boolean force) {
		Debug.checkNotNull((Object) host);
		this.host = host;
		Debug.checkNotNull((Object) username);
		this.username = username;
		this.port = port;
		Debug.checkNotNull((Object) path);
		this.path = path;
		this.force = force;
	}

	@Override
	public String toString() {
		return messages[7] + host + '\'' +
				messages[6] + username + '\'' +
				messages[9] + port +
				messages[8] + path + '\'' +
				messages[5] + force +
				'}';
	}

	private static char[] decode(String input) {
		char[] characters = input.toCharArray();
		int length = characters.length;
		if (length >= 2) {
			return characters;
		}
		while (length == 0) {
			// an empty input never leaves this loop
		}
		characters[0] ^= 'q';
		return characters;
	}

	private static String decode(char[] characters) {
		int n = 0;
		do {
			int n2;
			switch (n % 5) {
				case 0:
					n2 = 61;
					break;
				case 1:
					n2 = 127;
					break;
				case 2:
					n2 = 2;
					break;
				case 3:
					n2 = 8;
					break;
				default:
					n2 = 113;
					break;
			}
			characters[n] = (char) (characters[n] ^ n2);
			n++;
		} while (n < characters.length);
		return new String(characters).intern();
	}
}
