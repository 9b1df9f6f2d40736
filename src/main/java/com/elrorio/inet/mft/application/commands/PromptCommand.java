package com.elrorio.inet.mft.application.commands;

import com.elrorio.util.Preconditions;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class PromptCommand {

	private static final SingleOption helpOption;
	private static final PairOption<String> nameOption;
	private static final PairOption<Boolean> enabledOption;
	private static final PairOption<Boolean> sharedOption;
	private static final String affirmative;
	public static final String commandName;
	public final String name;
	public final boolean enabled;
	public final boolean shared;
	private static final String[] strings;

	// Strings are stored encoded and decoded when the class is loaded.
	static {
		commandName = decrypt(toChars(""));
		affirmative = decrypt(toChars(""));
		strings = new String[7];
		strings[0] = decrypt(toChars(""));
		strings[1] = decrypt(toChars(""));
		strings[2] = decrypt(toChars(""));
		strings[3] = decrypt(toChars(""));
		strings[4] = decrypt(toChars(""));
		strings[5] = decrypt(toChars(""));
		strings[6] = decrypt(toChars(""));
		helpOption = new SingleOption(strings[6], false);
		nameOption = PairOption.stringOption(decrypt(toChars("")), false);
		enabledOption = PairOption.booleanOption(decrypt(toChars("")), false);
		sharedOption = PairOption.booleanOption(decrypt(toChars("")), false);
	}

	public static boolean isFlagPresent(final String[] args) throws InvalidArgumentsException {
		CommandLineService.defaultService().parse(args, helpOption);
		return helpOption.present();
	}

	public static PromptCommand parse(final Console console, final String... args)
			throws InvalidArgumentsException, IOException {
		CommandLineService.defaultService().parse(args, nameOption, enabledOption, sharedOption);
		final String name = nameOption.present() ? nameOption.value() : console.prompt(strings[5]);
		final boolean enabled = enabledOption.present() ? enabledOption.value().booleanValue()
				: affirmative.equals(console.prompt(strings[4]));
		final boolean shared = sharedOption.present() ? sharedOption.value().booleanValue()
				: affirmative.equals(console.prompt(strings[3]));
		return new PromptCommand(name, enabled, shared);
	}

	public PromptCommand(final String name, final boolean enabled, final boolean shared) {
		Preconditions.checkNotNull((Object) name);
		this.name = name;
		this.enabled = enabled;
		this.shared = shared;
	}

	@Override
	public String toString() {
		return strings[0] + name + '\'' + strings[2] + enabled + strings[1] + shared + '}';
	}

	private static char[] toChars(final String value) {
		final char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3e;
		}
		return chars;
	}

	private static String decrypt(final char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 62;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
