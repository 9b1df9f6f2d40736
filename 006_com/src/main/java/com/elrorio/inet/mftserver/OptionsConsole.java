package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;
import com.elrorio.util.log.LogTools;

import java.nio.file.Path;

class OptionsConsole
	implements OptionsView {

	public static final String appName;
	public static final String copyright;
	public static final String version;
	private static final String[] strings;
	private static final SingleOption helpOption;
	private static final PairOption<String> pathOption;
	private static final PairOption<String> sourceOption;
	private static final PairOption<String> targetOption;
	private static final PairOption<String> fourthOption;
	private static final PairOption<String> fifthOption;
	private static final PairOption<String> sixthOption;
	private final String[] arguments;
	private final Console console;
	private OptionsListener listener;
	private String firstValue;
	private String secondValue;
	private String thirdValue;
	private String fourthValue;
	private String fifthValue;
	private String sixthValue;

	// Decodes the string table from two packed, XOR-encoded blocks of length-prefixed parts.
	static {
		String[] decoded = new String[34];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0005';
		int position = -1;
		int key = 99;
		boolean secondBlock = false;
		while (true) {
			String part = packed.substring(++position, position + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 110;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 75;
						break;
					case 4:
						mask = 81;
						break;
					case 5:
						mask = 46;
						break;
					default:
						mask = 7;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u0011';
			position = -1;
			key = 64;
			secondBlock = true;
		}
		strings = decoded;
		copyright = strings[0];
		appName = strings[20];
		version = strings[18];
		helpOption = new SingleOption(strings[9], false);
		pathOption = PairOption.stringOption(strings[8], true);
		sourceOption = PairOption.stringOption(strings[32], false);
		targetOption = PairOption.stringOption(strings[16], false);
		fourthOption = PairOption.stringOption(strings[17], false);
		fifthOption = PairOption.stringOption(strings[23], false);
		sixthOption = PairOption.stringOption(strings[13], false);
	}

    @Override
	public void start(OptionsListener listener) {
		Parameters.assertNotNull(listener);
		this.listener = listener;
		LogTools.suppressLogging();
		printBanner();
		parseOptions();
	}

    @Override
	public void printUsage() {
		console.printf(strings[19]);
	}

    @Override
	public void printHelpHint() {
		console.println(strings[5]);
	}

    @Override
	public void printException(Throwable e) {
		console.print(e);
	}

    @Override
	public void printFooter() {
		console.println(strings[33]);
	}

    @Override
	public void printNoArguments() {
		console.println(strings[30]);
	}

    @Override
	public void printArguments(String... args) {
		StringBuilder builder = new StringBuilder();
		String prevArg = "";
		for (String arg : args) {
			builder.append(builder.length() > 0 ? " " : "");
			// the value following a matching option is replaced by a placeholder
			if (prevArg.contains(strings[21])) {
				builder.append(strings[4]);
			} else {
				builder.append(arg);
			}
			prevArg = arg;
		}
		console.printf(strings[14], builder);
	}

    @Override
	public void printPathMapping(Path source, Path target) {
		console.printf(strings[7], source.toAbsolutePath().normalize(), target.toAbsolutePath().normalize());
	}

    @Override
	public void printConfirmation() {
		console.println(strings[26]);
	}

    @Override
	public void printWarning() {
		console.println(strings[10]);
	}

    @Override
	public void printSeparator() {
		console.println(strings[24]);
	}

    @Override
	public void printProgress() {
		console.println(strings[25]);
	}

    @Override
	public void printSuccess() {
		console.println(strings[3]);
	}

    @Override
	public void printFailure() {
		console.println(strings[2]);
	}

    @Override
	public void printRetry() {
		console.println(strings[28]);
	}

    @Override
	public void printDone() {
		console.println(strings[11]);
	}

    @Override
	public String getFirstValue() {
		return firstValue;
	}

    @Override
	public String getSecondValue() {
		return secondValue;
	}

    @Override
	public String getThirdValue() {
		return thirdValue;
	}

    @Override
	public String getFourthValue() {
		return fourthValue;
	}

    @Override
	public String getFifthValue() {
		return fifthValue;
	}

    @Override
	public String getSixthValue() {
		return sixthValue;
	}

    public OptionsConsole(Console console, String... arguments) {
		Parameters.assertNotNull(console);
		this.console = console;
		Parameters.assertNotNull(arguments);
		this.arguments = arguments;
	}

    private void parseOptions() {
		try {
			OptionFactory factory = OptionFactory.defaultFactory();

			SingleOption help = helpOption.copy();
			factory.update(arguments, help);
			if (help.present()) {
				listener.onHelpRequested(this);

				return;
			}

			PairOption<String> source = sourceOption.copy();
			PairOption<String> path = pathOption.copy();
			PairOption<String> target = targetOption.copy();
			PairOption<String> fourth = fourthOption.copy();
			PairOption<String> fifth = fifthOption.copy();
			PairOption<String> sixth = sixthOption.copy();
			factory.update(arguments, source, path, target, fourth, fifth, sixth);

			firstValue = source.value(strings[1]);
			secondValue = path.value();
			thirdValue = target.value(strings[27]);
			fourthValue = fourth.value(null);
			fifthValue = fifth.value(null);
			sixthValue = sixth.value(null);
			listener.onOptionsParsed(this);
		} catch (InvalidArgumentsException e) {
			printErrorMessage(e);
			listener.onOptionsFailed(this);
		} catch (Throwable e) {
			printException(e);
			listener.onOptionsFailed(this);
		}
	}

    private void printBanner() {
		console.printf(strings[22], strings[29], strings[12], strings[15]);
	}

    private void printErrorMessage(Throwable exception) {
		console.printf(strings[31], exception.getMessage() != null ? exception.getMessage() : strings[6]);
	}
}
