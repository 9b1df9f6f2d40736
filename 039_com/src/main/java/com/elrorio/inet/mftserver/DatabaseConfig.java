package com.elrorio.inet.mftserver;

import com.elrorio.inet.mftserver.adapter.DatabaseAdapter;
import com.elrorio.inet.mftserver.operation.database.Database;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.MutuallyExclusiveOption;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;
import java.nio.file.Paths;

public class DatabaseConfig {

	private static final SingleOption helpOption;
	private static final PairOption<String> locationOption;
	private static final PairOption<String> aliasOption;
	private static final MutuallyExclusiveOption modeOption;
	private static final PairOption<Integer> bufferSizeOption;
	private static final PairOption<String> passwordOption;


	public static final String description;

	public static boolean helpRequested(String[] args) throws InvalidArgumentsException {
		OptionFactory.defaultFactory().update(args, helpOption);
		return helpOption.present();
	}

	public static DatabaseConfig fromArgs(String... args) throws InvalidArgumentsException, IOException {
		OptionFactory.defaultFactory().update(args, locationOption, aliasOption, modeOption, bufferSizeOption);

		String location = locationOption.present() ? locationOption.value() : messages[13];

		DatabaseAdapter database = DatabaseAdapter.create(Paths.get(location), messages[10]);

		String alias = aliasOption.value();

		String mode = modeOption.present() ? DatabaseConfig.mapMode(modeOption.value()) : messages[22];

		int bufferSize = bufferSizeOption.present() ? bufferSizeOption.value() : 2048;

		String password = passwordOption.present() ? passwordOption.value() : messages[16];

		return new DatabaseConfig(database, alias, mode, bufferSize, password);
	}

	private static String mapMode(String mode) {
		if (mode.equals(messages[12])) {
			return messages[3];
		}
		if (mode.equals(messages[2])) {
			return messages[25];
		}
		if (mode.equals(messages[19])) {
			return messages[17];
		}

		throw new IllegalArgumentException(String.format(messages[0], mode));
	}


	public final Database database;
	public final String alias;
	public final String location;
	public final int bufferSize;
	public final String password;

	public DatabaseConfig(Database database, String alias, String location, int bufferSize, String password) {
		Parameters.assertNotNull(database);
		this.database = database;

		Parameters.assertNotNull(alias);
		this.alias = alias;

		Parameters.assertNotNull(location);
		this.location = location;

		boolean validBufferSize = bufferSize == 1024 || bufferSize == 2048 || bufferSize == 4096;
		Parameters.assertTrue(validBufferSize, messages[26]);
		this.bufferSize = bufferSize;

		boolean validPassword = !location.startsWith(messages[21]) || StringUtils.isNotEmpty(password);
		Parameters.assertTrue(validPassword, messages[23]);
		this.password = password;
	}

	@Override
	public String toString() {
		return messages[1] + database +
			messages[8] + alias + '\'' +
			messages[11] + location + '\'' +
			messages[6] + bufferSize +
			messages[15] + password + '\'' +
			'}';
	}

	private static final String[] messages;

	static {
		String[] strings = new String[28];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u001e';
		int index = -1;
		int key = 40;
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
			key = 31;
		}
		messages = strings;

		description = messages[20];
		helpOption = new SingleOption(messages[14], false);
		locationOption = PairOption.stringOption(messages[24], false);
		aliasOption = PairOption.stringOption(messages[18], true);
		modeOption = MutuallyExclusiveOption.forValues(false, messages[7], messages[4], messages[27]);
		bufferSizeOption = PairOption.integerOption(messages[5], false);
		passwordOption = PairOption.stringOption(messages[9], false);
	}

	// Decodes one encoded string chunk with the given key.
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 104;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 41;
					break;
				default:
					mask = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
