package com.elrorio.inet.mftserver;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ConnectionSettings {

	private static final String[] stringTable;
	// decodes the two length-prefixed string blocks into the string table
	static {
		String[] table = new String[30];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0016';
		int position = -1;
		int salt = 50;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] data = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 91;
					break;
				}
				data[index] = (char) (data[index] ^ (salt ^ mask));
				index++;
			} while (index < data.length);
			table[count++] = new String(data).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\t';
			position = -1;
			salt = 44;
			lastBlock = true;
		}
		stringTable = table;
	}

	private static final SingleOption helpOption = new SingleOption(stringTable[24], false);
	private static final PairOption<String> nameOption = PairOption.stringOption(stringTable[18], false);
	private static final PairOption<String> userOption = PairOption.stringOption(stringTable[5], false);
	private static final PairOption<String> displayNameOption = PairOption.stringOption(stringTable[1], false);
	private static final PairOption<String> directoryOption = PairOption.stringOption(stringTable[7], false);
	private static final PairOption<String> passwordOption = PairOption.stringOption(stringTable[19], false);
	private static final PairOption<String> keyOption = PairOption.stringOption(stringTable[3], false);
	private static final PairOption<String> permissionsOption = PairOption.stringOption(stringTable[15], false);
	private static final PairOption<String> prefixOption = PairOption.stringOption(stringTable[21], false);
	private static final PairOption<String> suffixOption = PairOption.stringOption(stringTable[25], false);
	private static final PairOption<String> tagOption = PairOption.stringOption(stringTable[26], false);
	private static final SingleOption quietOption = new SingleOption(stringTable[22], false);

	public static final String defaultMarker = stringTable[10];

	public static boolean isHelpPresent(String[] args) throws InvalidArgumentsException {
		OptionFactory.defaultFactory().update(args, helpOption);
		return helpOption.present();
	}

	public static ConnectionSettings fromArguments(String[] args, Console console) throws InvalidArgumentsException, IOException {
		// process args
		OptionFactory factory = OptionFactory.defaultFactory();
		try {
			factory.update(args, nameOption, userOption, displayNameOption, directoryOption, passwordOption, keyOption, permissionsOption, prefixOption, suffixOption, tagOption, quietOption);

			// server name
			String serverName;
			if (nameOption.present()) {
				serverName = nameOption.value();
			} else {
				serverName = console.prompt(stringTable[12]);
			}

			// user
			String username = userOption.value();

			// display name
			String displayName = displayNameOption.value();

			// directory
			String directory;
			if (directoryOption.present()) {
				directory = directoryOption.value();
			} else {
				directory = console.prompt(stringTable[8]);
			}

			// password
			String password;
			if (passwordOption.present()) {
				password = passwordOption.value();
			} else {
				password = promptPassword(console);
			}

			// key path
			String keyPath;
			if (keyOption.present()) {
				keyPath = keyOption.value();
			} else if (userOption.present()) {
				keyPath = null;
			} else {
				keyPath = console.prompt(stringTable[11]);
			}

			// permissions
			AccessPermissions permissions;
			if (permissionsOption.present()) {
				permissions = parsePermissions(permissionsOption.value());
			} else if (userOption.present()) {
				permissions = null;
			} else {
				permissions = new AccessPermissions();
			}

			// prefix
			String prefix = prefixOption.value();

			// suffix
			String suffix = suffixOption.value();

			// tag
			String tag = tagOption.value();

			// quiet
			boolean quiet = quietOption.present();

			return new ConnectionSettings(serverName, username, displayName, directory, password, keyPath, permissions, prefix, suffix, tag, quiet);
		} catch (InvalidArgumentsException e) {
			throw asArgumentException(e);
		}
	}

	private static String promptPassword(Console console) throws IOException {
		String password, confirm;
		do {
			password = console.promptMasked(stringTable[16]);
			confirm = console.promptMasked(stringTable[0]);
		} while (checkConfirmation(password, confirm, console));
		return password;
	}

	private static boolean checkConfirmation(String password, String confirm, Console console) {
		boolean mismatch = !password.equals(confirm);
		if (mismatch) {
			console.println(stringTable[14]);
		}
		return mismatch;
	}

	private static AccessPermissions parsePermissions(String permissions) throws InvalidArgumentsException {
		AccessPermissions parsed;
		try {
			parsed = AccessPermissionsParser.parse(permissions);
		} catch (Exception e) {
			throw new InvalidArgumentsException(e);
		}
		return parsed;
	}

	public final String serverName;
	public final String username, displayName;
	public final String directory;
	public final String password;
	public final String keyPath;
	public final AccessPermissions permissions;
	public final String prefix, suffix, tag;
	public final boolean quiet;

	public ConnectionSettings(
		String serverName,
		String username,
		String displayName,
		String directory,
		String password,
		String keyPath,
		AccessPermissions permissions,
		String prefix,
		String suffix,
		String tag,
		boolean quiet) {

		Parameters.assertNotNull(serverName);
		this.serverName = serverName;

		Parameters.assertTrue(username != null || (keyPath != null && permissions != null), stringTable[17]);
		this.username = username;
		this.displayName = displayName != null ? displayName : directory;

		Parameters.assertNotNull(directory);
		this.directory = directory;

		Parameters.assertNotNull(password);
		this.password = password;

		this.keyPath = keyPath;
		this.permissions = permissions;

		this.prefix = prefix;
		this.suffix = suffix;

		this.tag = tag;

		this.quiet = quiet;
	}

	@Override
	public String toString() {
		return stringTable[6] + serverName + '\'' +
				stringTable[27] + username + '\'' +
				stringTable[13] + displayName + '\'' +
				stringTable[23] + directory + '\'' +
				stringTable[20] + keyPath + '\'' +
				stringTable[9] + permissions + stringTable[28] + prefix + '\'' +
				stringTable[29] + suffix + '\'' +
				stringTable[2] + tag + '\'' +
				stringTable[4] + quiet +
				'}';
	}

	private static InvalidArgumentsException asArgumentException(InvalidArgumentsException e) {
		return e;
	}

}
