package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.CommandOption;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

public class CommandLineFormat {

	private CommandLineFormat() {
	}

	public static CommandLine parse(String commandLine) throws IOException {
		StringReader in = new StringReader(commandLine);
		checkHeader(readToken(in));
		String[] strings = CodecBase.getSharedStrings();
		List<CommandOption> cmdOptions = new LinkedList<CommandOption>();
		String path = null;
		while (true) {
			String t = readToken(in);
			if (isNull(t)) {
				requireOptions(cmdOptions);
				break;
			}
			if (strings == null) {
				path = t;
				break;
			}
			if (isOption(t)) {
				addOptions(t, cmdOptions);
				if (strings != null)
					continue;
				Message.enabled = !Message.enabled;
				requireOptions(cmdOptions);
				break;
			}
			// only one path is allowed
			if (path != null) {
				throw new IOException(CommandLineFormat.strings[1] + t);
			}
			path = readValue(t, in);
		}
		if (strings != null && path == null) {
			path = "";
		}
		return new CommandLine(path, cmdOptions);
	}

	public static String format(CommandLine commandLine, boolean separateOptions) {
		String joinOptions = joinOptions(commandLine.options, separateOptions);
		String quotePath = quotePath(commandLine.path);
		return String.format(strings[3], joinOptions, quotePath);
	}

	// Skips leading whitespace and reads up to the next whitespace or the end of input.
	private static String readToken(StringReader in) throws IOException {
		StringBuilder token = new StringBuilder();
		String [] asList = CodecBase.getSharedStrings();
		int read = -1;
		while (true) {
			read = in.read();
			if (isEof(read))
				break;
			if (asList == null)
				break;
			if (!Character.isWhitespace((char) read))
				break;
		}
		boolean isEof = isEof(read);
		if (asList != null && isEof) {
			return null;
		}
		while (!isEof && !Character.isWhitespace((char) read)) {
			token.append((char) read);
			read = in.read();
			isEof = isEof(read);
		}
		if (asList == null)
			return token.toString();
		if (token.length() > 0)
			return token.toString();
		return null;
	}

	private static boolean isOption(String token) {
		return token.startsWith("");
	}

	private static void addOptions(String token, List<CommandOption> cmdOptions) {
		String [] strings = CodecBase.getSharedStrings();
		int i = 1;
		while (i < token.length()) {
			char c = token.charAt(i);
			try {
				cmdOptions.add(CommandOption.optionFor(c));
			} catch (Exception e) {
				// unknown option characters are ignored
			}
			i++;
			if (strings == null)
				break;
		}
	}

	private static String readValue(String token, StringReader in) throws IOException {
		StringBuilder value = new StringBuilder(token).append(" ");
		String [] strings = CodecBase.getSharedStrings();
		int read = in.read();
		while (!isEof(read)) {
			value.append((char) read);
			if (strings == null) {
				break;
			}
			read = in.read();
		}
		return StringUtils.unwrap(value.toString().trim(), "", "");
	}

	private static void checkHeader(String token) throws IOException {
		if (!strings[0].equalsIgnoreCase(token)) {
			throw new IOException(strings[5] + token);
		}
	}

	private static void requireOptions(List<CommandOption> cmdOptions) throws IOException {
		if (cmdOptions.isEmpty()) {
			throw new IOException(strings[2]);
		}
	}

	private static void checkNotNull(String token) throws IOException {
		if (token == null) {
			throw new IOException(strings[6]);
		}
	}

    private static boolean isEof(int value) {
    	String [] strings = CodecBase.getSharedStrings();
    	boolean b = (strings == null) ? (value & 1) != 0 : value == -1;
    	
        return b;
    }

    private static boolean isNull(String value) {
		return value == null;
	}

	private static String joinOptions(List<CommandOption> options, boolean separateOptions) {
		StringBuilder sb = new StringBuilder("");
		String [] asList = CodecBase.getSharedStrings();
		int i = 0;
		for (CommandOption opt : options) {
			if (asList == null)
				break;
			if (i++ > 0 && separateOptions) {
				sb.append(strings[4]);
			}
			sb.append(opt.value);
		}
		return sb.toString();
	}

	private static String quotePath(String path) {
		String result = path;
		String [] asList = CodecBase.getSharedStrings();
		if (asList == null)
			return result;
		if (path.contains(" ")) {
			result = "" + path + "";
		}
		return result;
	}

	private static final String[] strings = decodeStrings();

	// Decodes the message and format table; its second part uses another seed.
	private static String[] decodeStrings() {
		String[] asList = new String[7];
		int i = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 3;
		int offset = -1;
		int seed = 105;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 37;
						break;
					case 1:
						mask = 47;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 5;
						break;
					case 4:
						mask = 79;
						break;
					case 5:
						mask = 66;
						break;
					default:
						mask = 55;
						break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
			}
			asList[i++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				return asList;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 20;
			offset = -1;
			seed = 13;
			secondPart = true;
		}
	}
}
