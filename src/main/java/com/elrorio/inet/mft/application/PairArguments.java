package com.elrorio.inet.mft.application;

import com.elrorio.util.ConfigException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class PairArguments {

	private static final SingleOption FLAG_OPTION;
	private static final PairOption<String> FIRST_OPTION;
	private static final PairOption<String> SECOND_OPTION;
	public static final String LABEL;
	public final String first;
	public final String second;
	private static final String[] strings;

	// the texts are stored XOR-encoded and decoded once when the class loads
	static {
		LABEL = decode(prepare(""));
		String[] decoded = new String[3];
		decoded[0] = decode(prepare(""));
		decoded[1] = decode(prepare(""));
		decoded[2] = decode(prepare(""));
		strings = decoded;
		FLAG_OPTION = new SingleOption(strings[2], false);
		FIRST_OPTION = PairOption.stringOption(decode(prepare("")), true);
		SECOND_OPTION = PairOption.stringOption(decode(prepare("")), true);
	}

	public static boolean isFlagPresent(String[] args) throws InvalidArgumentsException {
		CommandLineService.defaultService().parse(args, FLAG_OPTION);
		return FLAG_OPTION.present();
	}

	public static PairArguments parse(String... args) throws InvalidArgumentsException, IOException, ConfigException {
		CommandLineService.defaultService().parse(args, FIRST_OPTION, SECOND_OPTION);
		String firstValue = FIRST_OPTION.value();
		String secondValue = SECOND_OPTION.value();
		return new PairArguments(firstValue, secondValue);
	}

	public PairArguments(String first, String second) {
		Preconditions.checkNotNull((Object) first);
		this.first = first;
		Preconditions.checkNotNull((Object) second);
		this.second = second;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(strings[1]).append(first).append('\'').append(strings[0]).append(second)
				.append('\'').append('}').toString();
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1b;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 37; break;
				case 1: key = 92; break;
				case 2: key = 126; break;
				case 3: key = 8; break;
				default: key = 27; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
