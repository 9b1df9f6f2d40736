package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Strings;

import java.nio.file.Files;
import java.nio.file.Paths;

public class DirectoryMonitorValidator {

	private static final int MAX_NAME_LENGTH = 256;

	public static boolean isConfigurationValid(DirectoryMonitorServiceConfiguration dmsConf) {
		return true;
	}

	public static boolean isMonitorValid(DirectoryMonitor directoryMonitor) {
		return isValidName(directoryMonitor.getName()) && isValidPath(directoryMonitor.getPathname());
	}

	public static boolean isValidName(String name) {
		return name != null && name.length() <= MAX_NAME_LENGTH && name.matches(text(0));
	}

	public static boolean isValidPath(String pathname) {
		try {
			return Strings.hasText(pathname)
					&& (Files.isDirectory(Paths.get(pathname)) || VfsPaths.resolve(VfsPaths.emptyPath(), pathname) != null);
		} catch (Exception e) {
			return false;
		}
	}

	private DirectoryMonitorValidator() {
	}

	private static final String[] strings;
	private static final String label;
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u00ed';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (51 ^ (index % 7 == 0 ? 105 : index % 7 == 1 ? 85 : index % 7 == 2 ? 127 : index % 7 == 3 ? 107 : index % 7 == 4 ? 60 : index % 7 == 5 ? 84 : 59)));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			strings = decoded;
			label = text(1);
			break;
		}
	}

	private static String text(final int n) {
		return strings[n];
	}
}
