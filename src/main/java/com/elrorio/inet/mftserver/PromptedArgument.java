package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.CommandLineService;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class PromptedArgument {
    private static final SingleOption flagOption;
    private static final PairOption<String> valueOption;

    
	public static final String optionName;
	
	
	private static final String[] messages;

	static {
		String[] decoded = new String[5];
		int count = decode(decoded, 0, "", 27, 69);
		decode(decoded, count, "", 103, 60);
		messages = decoded;
		optionName = messages[3];
		flagOption = new SingleOption(messages[4], false);
		valueOption = PairOption.stringOption(messages[2], false);
	}
	
    public static boolean isFlagPresent(String[] args) throws InvalidArgumentsException {
        CommandLineService.defaultService().parse(args, flagOption);
        return flagOption.present();
    }

    public static PromptedArgument fromArgsOrPrompt(Console console, String... args) throws InvalidArgumentsException, IOException {
        CommandLineService cl = CommandLineService.defaultService();
        String value;
        cl.parse(args, valueOption);
        value = valueOption.present()
                ? valueOption.value()
                : console.prompt(messages[1]);
        return new PromptedArgument(value);
    }
    
    public final String value;

    public PromptedArgument(String value) {
        Parameters.assertNotNull(value);
        this.value = value;
    }


    @Override
    public String toString() {
        return messages[0] + value + '\'' + '}';
    }

	/**
	 * Decodes the chunks of the source into the target, starting at the given index.
	 * The first chunk has the given length, every later one is prefixed by its length character.
	 * Returns the index after the last decoded string.
	 */
	private static int decode(String[] target, int index, String source, int firstLength, int key) {
		int[] mask = {90, 62, 120, 95, 54, 62, 110};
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
