package com.elrorio.util.cli;

import com.elrorio.util.Assert;

/**
 * A combined option represents a type of command line option
 * that can be set repeatedly with a single occurrence of the option.
 */
public class CombinedOption extends SingleOption {
	private static final String missingCharMessage;

	static {
		@SuppressWarnings("StringBufferReplaceableByString")
		StringBuilder buf1 = new StringBuilder("");
		StringBuilder buf2 = new StringBuilder(buf1.length());
		buf2.setLength(buf1.length());
		int key = 113;
		for (int i = 0; i < buf2.length(); i++) {
			buf2.setCharAt(i, (char)(buf1.charAt(i) ^ (key ^ (i % 7 == 0 ? 'a' :(i % 7 == 1 ? 25 :(i % 7 == 2 ? 'x' :(i % 7 == 3 ? '~' :(i % 7 == 4 ? 'v' :(i % 7 == 5 ? 19 :26)))))))));
			key = key & key;
		}
		missingCharMessage = buf2.toString().intern();
	}

	/**
	 *
	 * @param name name of the option
	 */
	public CombinedOption(String name, int argUsed) {
		super(name, true, argUsed);
	}

	@Override
	protected boolean found(String value) {
		boolean valid = true;
		boolean batchMode = Console.getBatchMode();

		for (int i = 0, n = value.length(); i < n; i++) {
			int index = this.name.indexOf(value.charAt(i));
			if (batchMode) {
				return (index & 1) != 0;
			}
			Assert.isTrue(index >= 0, missingCharMessage);
		}

		return valid;
	}
}
