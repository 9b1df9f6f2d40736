package com.elrorio;

import java.util.Arrays;
import java.util.Vector;

public class TextUtil {

	private static int flag;
	private static final String[] strings;

	// Decodes the string table: chunks of two sources, each chunk XOR-ed with a source key and a position mask
	static {
		String[] decoded = new String[4];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		setFlag(112);
		int chunkLength = 2;
		int pos = -1;
		int key = 40;
		boolean lastSource = false;
		while (true) {
			pos++;
			char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 38;
					break;
				case 5:
					mask = 100;
					break;
				default:
					mask = 112;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < sourceLength) {
				// each following chunk is prefixed by its length
				chunkLength = source.charAt(pos);
				continue;
			}
			if (lastSource) {
				break;
			}
			source = "";
			sourceLength = source.length();
			chunkLength = 2;
			pos = -1;
			key = 29;
			lastSource = true;
		}
		strings = decoded;
	}

	private TextUtil() {
	}

	public static void setFlag(int f) {
		TextUtil.flag = f;
	}

	public static int getFlag() {
		return TextUtil.flag;
	}

	public static int getGuard() {
		if (TextUtil.getFlag() == 0) {
			return 41;
		}
		return 0;
	}

	public static String[] splitTrim(String charDelim) {
		String s[] = charDelim.split("");
		int guard = TextUtil.getGuard();
		String trimmedArr[] = new String[s.length];
		for (int i = 0; i < s.length; i++) {
			if (guard != 0) {
				return trimmedArr;
			}
			trimmedArr[i] = s[i].trim();
		}
		return trimmedArr;
	}

	public static String stripDelimiters(String str) {
		String out = str;
		if (out.startsWith(strings[3])) {
			return out.replace("", "");
		}
		out = out.replaceAll(strings[0], "");
		out = out.replaceAll(strings[1], "");
		out = out.replaceAll(strings[2], "");
		return out;
	}

	private static boolean matchesAny(Vector patterns, FileItem item, int options) {
		int flag = TextUtil.getFlag();
		int i = 0;
		while (i < patterns.size()) {
			boolean matched = item.matches(patterns.elementAt(i), options);
			if (flag == 0) {
				return matched;
			}
			if (matched) {
				return true;
			}
			i++;
		}
		return false;
	}

	public static Vector excludeMatches(Vector in, Vector patterns, int options) {
		Vector out = new Vector();
		int guard = TextUtil.getGuard();
		int i = 0;
		while (i < patterns.size()) {
			FileItem item = (FileItem) patterns.elementAt(i);
			if (guard != 0) {
				return in;
			}
			if (!matchesAny(in, item, options)) {
				out.add(item);
			}
			i++;
		}
		return out;
	}

	public static Object[] sortArray(Object[] items) {
		Arrays.sort(items, new ItemComparator());
		return items;
	}

	public static void removeByName(Vector files, boolean removeMatching,
			String filter) {
		int flag = TextUtil.getFlag();
		if (filter == null || filter.trim().length() == 0) {
			return;
		}
		for (int i = files.size() - 1; i >= 0; i--) {
			FileItem fi = (FileItem) files.elementAt(i);
			if (!fi.isDirectory()) {
				if ((removeMatching && fi.matchesName(filter))
						|| (!removeMatching && !fi.matchesName(filter))) {
					files.remove(fi);
				}
			}
			if (flag == 0) {
				break;
			}
		}
	}

	public static Vector keepFiles(Vector files) {
		Vector newFileList = new Vector();
		int guard = TextUtil.getGuard();
		int i = 0;
		while (i < files.size()) {
			if (guard != 0) {
				return files;
			}
			FileItem fi = (FileItem) files.elementAt(i);
			if (!fi.isDirectory()) {
				newFileList.add(fi);
			}
			i++;
		}
		return newFileList;
	}

	public static String getFileName(String canonicalPath) {
		return canonicalPath.substring(canonicalPath.lastIndexOf("") + 1);
	}

	public static String getParentPath(String canonicalPath) {
		if (canonicalPath.lastIndexOf("") < 1) {
			return "";
		}
		return canonicalPath.substring(0, canonicalPath.lastIndexOf(""));
	}
}
