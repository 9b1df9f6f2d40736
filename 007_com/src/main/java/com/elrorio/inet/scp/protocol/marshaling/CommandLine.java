package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.List;

public class CommandLine {

    public final String path;
    public final List<CommandOption> options;

    public static List<CommandOption> asList(CommandOption... options) {
        List<CommandOption> list = new ArrayList<CommandOption>(options.length);
        Parameters[] parametersArray = CodecBase.getHolder();

		for (CommandOption option : options) {
			if (option != null) {
				list.add(option);
			}
			if (parametersArray == null) break;
		}

        return list;
    }

    public CommandLine(String path, List<CommandOption> options) {
        this.path = path;
        this.options = options;
    }

    public CommandLine(String path, CommandOption... options) {
        this(path, asList(options));
    }

    public boolean contains(CommandOption option) {
        return options.contains(option);
    }

    @Override
    public String toString() {
        return texts[1] + path + '\'' +
                texts[0] + options +
                '}';
    }

    private static final String[] texts = new String[2];

    static {
        decodeTexts("", '\n', 35, 0);
    }

    // Decodes length-prefixed chunks of an encoded block into texts, starting at index; returns the next free index.
    private static int decodeTexts(String encoded, int firstLength, int seed, int index) {
        int encodedLength = encoded.length();
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ mask));
            }
            texts[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                return index;
            }
            chunkLength = encoded.charAt(offset);
            offset++;
        }
    }
}
