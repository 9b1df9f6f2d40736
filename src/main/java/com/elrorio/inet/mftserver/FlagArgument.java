package com.elrorio.inet.mftserver;

import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.SingleOption;

public class FlagArgument {
    private static final SingleOption flagOption;

    
	private static final String optionName;

	static {
		String[] decoded = new String[2];
		decode(decoded, 0, "", 72, 55);
		optionName = decoded[0];
		flagOption = new SingleOption(decoded[1], false);
	}
	
    public static boolean isFlagPresent(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, flagOption);
        return flagOption.present();
    }
    
	/**
	 * Decodes the chunks of the source into the target, starting at the given index.
	 * The first chunk has the given length, every later one is prefixed by its length character.
	 * Returns the index after the last decoded string.
	 */
	private static int decode(String[] target, int index, String source, int firstLength, int key) {
		int[] mask = {78, 115, 69, 48, 35, 127, 127};
		int position = 0;
		int length = firstLength;
		while (true) {
			char[] chars = source.substring(position, position + length).toCharArray();
			// the first character is always decoded, so an empty chunk fails
			int i = 0;
			do {
				chars[i] ^= key ^ mask[i % 7];
			} while (++i < chars.length);
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= source.length()) {
				return index;
			}
			length = source.charAt(position++);
		}
	}
}
