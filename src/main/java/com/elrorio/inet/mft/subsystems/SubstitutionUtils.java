package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.SizeFormatter;
import com.elrorio.util.functor.RegexValueReplacer;
import com.elrorio.util.functor.RegexValueSubstituter;
import com.elrorio.util.functor.UnaryFunction;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;

public class SubstitutionUtils {

	private static final String[] strings;

	// Decodes the packed string table in two parts: each chunk is XOR-decoded, the char after it gives the next chunk's length.
	static {
		String[] decoded = new String[39];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		int seed = 93;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 76;
						break;
					case 1:
						key = 106;
						break;
					case 2:
						key = 32;
						break;
					case 3:
						key = 78;
						break;
					case 4:
						key = 2;
						break;
					case 5:
						key = 24;
						break;
					default:
						key = 75;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0004';
			offset = -1;
			seed = 32;
			secondPart = true;
		}
		strings = decoded;
	}

	public static final String workingDirectoryName = strings[24];
	public static final String[] replacementKeys = {strings[4], strings[22], strings[13], strings[9]};
	public static final String[] substitutionKeys = {strings[24], strings[20], strings[14], strings[28], strings[33], strings[15]};
	public static final String commandName = strings[5];

	public static final String pathSeparatorName = strings[2];
	public static final String suffixName = strings[3];
	public static final String aliasName = strings[19];
	public static final String uriName = strings[35];
	public static final String portName = strings[30];

	public static final String dateName = strings[25];
	public static final String pathName = strings[28];
	public static final String hostName = strings[17];
	public static final String separatorName = strings[20];
	public static final String nullDefaultName = strings[36];
	public static final String substitutionName = strings[15];
	public static final String passwordName = strings[37];
	public static final String sizeValueKey = strings[34];
	public static final String quotedName = strings[38];
	public static final String[] allKeys = {strings[28], strings[11], strings[31], strings[0], strings[16], strings[7],
			strings[8], strings[18], strings[6], strings[21], strings[10]};

	public static final String empty = "";
	public static final String workingDirectory = literal(workingDirectoryName);
	public static final String separatorSubstitute = literal(separatorName);
	public static final String pathKey = literal(pathName);
	public static final String quotedKey = literal(quotedName);
	public static final String nullDefaultKey = literal(nullDefaultName);
	public static final String suffixKey = literal(suffixName);
	public static final String substitutionKey = literal(substitutionName);
	public static final String lineSeparatorKey = literal(strings[26]);

	public static final String dateKey = literal(dateName);
	public static final String sizeKey = literal(strings[32]);
	public static final String formattedSizeKey = literal(strings[1]);
	public static final String uriKey = literal(uriName);

	public static String literal(String name) {
		return empty + name + empty;
	}

	public static UnaryFunction<String, String> workingDirectorySubstitution() {
		return regexReplacer(workingDirectory, canonicalWorkingDirectory());
	}

	public static UnaryFunction<String, String> separatorSubstitution(String separator) {
		return regexReplacer(separatorSubstitute, separator);
	}

	public static UnaryFunction<String, String> pathSubstitution(String path) {
		return regexReplacer(pathKey, path);
	}

	public static UnaryFunction<String, String> nullDefaultSubstitution(String replacement) {
		return regexReplacer(nullDefaultKey, replacement != null ? replacement : empty);
	}

	public static UnaryFunction<String, String> quotedSubstitution(String quoted) {
		return regexReplacer(quotedKey, Matcher.quoteReplacement(quoted));
	}

	public static UnaryFunction<String, String> suffixSubstitution(String suffix) {
		return regexReplacer(suffixKey, suffix);
	}

	public static UnaryFunction<String, String> mappedSubstitution(String separator, String path, Map<String, String> replacementMap) {
		return RegexValueReplacer.make(replacementMap)
				.then(workingDirectorySubstitution())
				.then(separatorSubstitution(separator))
				.then(pathSubstitution(path));
	}

	public static UnaryFunction<String, String> pathPairSubstitution(String separator, String path) {
		return workingDirectorySubstitution()
				.then(separatorSubstitution(separator))
				.then(pathSubstitution(path));
	}

	public static UnaryFunction<String, String> fullSubstitution(String separator, String path, String quoted, String suffix) {
		return workingDirectorySubstitution()
				.then(separatorSubstitution(separator))
				.then(pathSubstitution(path))
				.then(nullDefaultSubstitution(quoted))
				.then(suffixSubstitution(suffix));
	}

	public static UnaryFunction<String, String> regexSubstitution(String path, String quoted) {
		return pathSubstitution(path).then(quotedSubstitution(quoted));
	}

	public static UnaryFunction<String, String> sizeSubstitution(String name, long size) {
		return regexReplacer(sizeKey, name)
				.then(regexReplacer(formattedSizeKey, SizeFormatter.formatSize(size)));
	}

	public static UnaryFunction<String, String> uriSubstitution(URI uri) {
		return regexReplacer(uriKey, uri.toASCIIString());
	}

	public static UnaryFunction<String, String> lineSeparatorSubstitution() {
		return regexReplacer(lineSeparatorKey, System.getProperty(strings[12], "\n"));
	}

	public static UnaryFunction<String, String> dateSubstitution(Date date, String format) {
		return regexReplacer(dateKey, new SimpleDateFormat(format).format(date));
	}

	public static UnaryFunction<String, String> firstRegexSubstitution() {
		return new RegexValueSubstituter(strings[23], strings[27]);
	}

	public static UnaryFunction<String, String> secondRegexSubstitution() {
		return new RegexValueSubstituter(strings[29], strings[37]);
	}

	public static UnaryFunction<String, String> regexReplacer(String key, String replacement) {
		return new RegexValueReplacer(key, replacement);
	}

	private static String canonicalWorkingDirectory() {
		try {
			return new File("").getCanonicalPath().replace('\\', '/');
		} catch (IOException e) {
			return new File("").getAbsolutePath().replace('\\', '/');
		}
	}

	private SubstitutionUtils() { }
}
