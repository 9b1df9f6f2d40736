package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

public class CommandLineFormat {

    public static CommandLine parse(String commandLine) throws IOException {
        StringReader cl = new StringReader(commandLine);
        Parameters[] parametersArray = CodecBase.getHolder();

        checkHeader(readToken(cl));

        String option;
        List<CommandOption> options = new LinkedList<CommandOption>();
        String value = null;
        while (!isNull(option = readToken(cl))) {
            if (isOption(option)) {
                addOptions(option, options);
            } else {
                if (value == null) {
                    value = readValue(option, cl);
                } else {
                    throw new IOException(texts[2] + option);
                }
            }
            if (parametersArray == null) break;
        }
        requireOptions(options);
        if (value == null) value = "";

        return new CommandLine(value, options);
    }

    public static String format(CommandLine commandLine, boolean forcedSepartion) {
        String options = joinOptions(commandLine.options, forcedSepartion);
        String path = quoteIfSpaced(commandLine.path);

        return String.format(texts[1], options, path);
    }

    private static String readToken(StringReader cl) throws IOException {
        Parameters[] parametersArray = CodecBase.getHolder();
		StringBuilder token = new StringBuilder();

        int data;
        while (!isEndOfStream(data = cl.read()) && Character.isWhitespace((char) data)) {
            if (parametersArray == null) break;
        }

        if (isEndOfStream(data)) return null;

        do {
            token.append((char) data);
            data = cl.read();
        } while (!isEndOfStream(data) && !Character.isWhitespace((char) data));

        return token.length() > 0 ? token.toString() : null;
    }

    private static boolean isOption(String option) {
        return option.startsWith("");
    }

    private static void addOptions(String options, List<CommandOption> endpoint) {
        Parameters[] parametersArray = CodecBase.getHolder();
		int index = 1;
        while (index < options.length()) {
            char option = options.charAt(index);
            try {
                endpoint.add(CommandOption.optionFor(option));
            } catch (Exception ex) {
                // unsupported option characters are skipped
            }
            index++;
            if (parametersArray == null) break;
        }
    }

    private static String readValue(String value, StringReader cl) throws IOException {
        StringBuilder line = new StringBuilder(value);

        Parameters[] parametersArray = CodecBase.getHolder();
		line.append(' ');
        while (true) {
            int data;
            if (isEndOfStream(data = cl.read())) break;
            line.append((char) data);
            if (parametersArray == null) break;
        }

        return StringUtils.stripAffixes(StringUtils.stripAffixes(line.toString().trim(), "", ""), "", "");
    }

    private static void checkHeader(String token) throws IOException {
        if (!texts[0].equalsIgnoreCase(token)) {
        	throw new IOException(texts[4] + token);
        }
    }

    private static void requireOptions(List<CommandOption> options) throws IOException {
        if (options.isEmpty()) {
        	throw new IOException(texts[3]);
        }
    }

    private static void requirePath(String path) throws IOException {
        if (path == null) {
        	throw new IOException(texts[6]);
        }
    }

    private static boolean isEndOfStream(int data) {
        return data == -1;
    }

    private static boolean isNull(String token) {
        return token == null;
    }

    private static String joinOptions(List<CommandOption> options, boolean forcedSepartion) {
        StringBuilder value = new StringBuilder("");

        int numOfOptions = 0;
        Parameters[] parametersArray = CodecBase.getHolder();
		for (CommandOption option : options) {
            if ((numOfOptions++ > 0) && forcedSepartion) {
				value.append(texts[5]);
			}
            value.append(option.value);
            if (parametersArray == null) break;
        }

        return value.toString();
    }

    private static String quoteIfSpaced(String path) {
        if (path.contains(" ")) {
            return "" + path + "";
        }

        return path;
    }

    private CommandLineFormat() {
    }

    private static final String[] texts = new String[7];

    static {
        int next = decodeTexts("", '\u0003', 54, 0);
        decodeTexts("", '\u0002', 73, next);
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
                        mask = 120;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 32;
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
