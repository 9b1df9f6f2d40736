package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class ExportOptions {

	private final static SingleOption helpOption;
	private final static PairOption<String> outputPathOption;
	private final static PairOption<Boolean> apiOption;
	private final static PairOption<Boolean> dbOption;

	private final static String userNameFilter;

	public final static String usageHint;

	public final String outputPath;
    public final boolean apiEnabled;
	public final boolean dbEnabled;

	private final static String[] strings;

	public static boolean helpPresent(String[] args) throws InvalidArgumentsException {
		OptionFactory.defaultFactory().update(args, helpOption);
		return helpOption.present();
	}

	public static ExportOptions parse(Console console, String... args) throws InvalidArgumentsException, IOException {
		OptionFactory factory = OptionFactory.defaultFactory();
		factory.update(args, outputPathOption, apiOption, dbOption);

		String outputPath = outputPathOption.present() ? outputPathOption.value() : console.prompt(strings[3]);
		boolean apiEnabled = apiOption.present() ? apiOption.value() : strings[12].equals(console.prompt(strings[6]));
		boolean dbEnabled = dbOption.present() ? dbOption.value() : strings[11].equals(console.prompt(strings[2]));

        return new ExportOptions(outputPath, apiEnabled, dbEnabled);
	}

	public ExportOptions(String outputPath, boolean apiEnabled, boolean dbEnabled) {
		Parameters.assertNotNull(outputPath);
		this.outputPath = outputPath;
        this.apiEnabled = apiEnabled;
		this.dbEnabled = dbEnabled;
	}

	@Override
	public String toString() {
		return strings[9] + outputPath + '\'' + strings[10] +
                apiEnabled + strings[1] + dbEnabled +
				'}';
	}

	// Decodes the string table and builds the options from it.
	static {
		String[] decoded = new String[13];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int partLength = 5;
		int offset = -1;
		int key = 117;
		boolean lastBlob = false;
		while (true) {
			offset++;
			char[] chars = blob.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 4;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 72;
						break;
					case 3:
						mask = 98;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 71;
						break;
					default:
						mask = 54;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < blobLength) {
				partLength = blob.charAt(offset);
				continue;
			}

			if (lastBlob) {
				break;
			}

			blob = "";
			blobLength = blob.length();
			partLength = 3;
			offset = -1;
			key = 97;
			lastBlob = true;
		}
		strings = decoded;
		usageHint = strings[5];
		userNameFilter = strings[11];
		helpOption = new SingleOption(strings[4], false);
		outputPathOption = PairOption.stringOption(strings[7], false);
		apiOption = PairOption.booleanOption(strings[0], false);
		dbOption = PairOption.booleanOption(strings[8], false);
	}
}
