package com.elrorio;

import java.util.Arrays;
import java.util.Vector;

public class FileUtil2 {
	public static boolean flag = false;

    /**
     * Split comma separated string list and store the result as string array.
     * @param s
     * @return string array
     */
    public static String[] splitCsv(String s) {
        String[] tmp = s.split(",");
        String[] pieces = new String[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            pieces[i] = tmp[i].trim();

            if (flag) {
                break;
            }
        }
        return pieces;
    }

    /**
     * Normalize path.
     * @param path
     * @return normalize path
     */
	public static synchronized String normalizeSlashes(String path) {
        String str = new String(path).replaceAll(delimiters[1], "/");
		return str.replaceAll(delimiters[0], "/");
	}

	private static boolean containsEntry(Vector entries, FileEntry fileObject, int mode) {
		for (int i = 0; i < entries.size(); i++) {
			if (fileObject.equalsByMode(entries.elementAt(i), mode)) {
				return true;
			}

			if (flag) {
				break;
			}
		}
		return false;
	}

	/**
	 * Exclude entries from base entries list.
	 * @param baseEntries
	 * @param entries
	 * @param mode
	 * @return entries not contained in baseEntries.
	 */
	public static Vector excludeEntries(Vector baseEntries, Vector entries, int mode) {
		Vector exclusion = new Vector();
		int i = 0;
		for (i = 0; i < entries.size(); i++) {
			FileEntry fileObject = (FileEntry) entries.elementAt(i);
			if (!FileUtil2.containsEntry(baseEntries, fileObject, mode)) {
				exclusion.add(fileObject);
			}

			if (flag) {
				break;
			}
		}
		return exclusion;
	}

	/**
	 * Sort the array specified in parameter using {@link FileComparator}.
	 * @param list
	 * @return array
	 */
	public static Object[] sortArray(Object[] list) {
		Arrays.sort(list, new FileComparator());
		return list;
	}

	/**
	 * Leaves in vector only entries which satisfy specified filter.
	 * @param files
	 * @param filterMode
	 * @param pattern
	 */
	public static synchronized void filterByPattern(Vector files, boolean filterMode, String pattern) {
		if ((pattern == null) || (pattern.trim().length() == 0)) {
			return;
		}

		for (int i = files.size() - 1; i >= 0; i--) {
			FileEntry fileObject = (FileEntry) files.elementAt(i);
			if (!fileObject.isDirectory()) {
				boolean removeFile = !filterMode;

				if (fileObject.matchesSuffix(pattern)) {
					removeFile = filterMode;
				}

				if (removeFile) {
					files.remove(fileObject);
				}
			}

			if (flag) {
				break;
			}
		}
	}

	/**
	 * Return vector with file entries but without directories.
	 * @param files
	 * @return vector containing only file entries.
	 */
	public static synchronized Vector withoutDirectories(Vector files) {
		Vector fileObjects = new Vector();
		for (int i = 0; i < files.size(); i++) {
			FileEntry fileObject = (FileEntry) files.elementAt(i);
			if (!fileObject.isDirectory()) {
				fileObjects.add(fileObject);
			}

			if (flag) {
				break;
			}
		}
		return fileObjects;
	}

	/**
	 * Get file name from path.
	 * @param filePath
	 * @return file name
	 */
	public static synchronized String getFileName(String filePath) {
		return filePath.substring(filePath.lastIndexOf("/") + 1);
	}

	/**
	 * Get parent path.
	 * @param filePath
	 * @return parent path
	 */
	public static synchronized String getParentPath(String filePath) {
		if (filePath.lastIndexOf("/") < 1) {
			return "";
		} else {
			return filePath.substring(0, filePath.lastIndexOf("/"));
		}
	}

    private static final String[] delimiters = {
		xorToString(toXorChars("")), xorToString(toXorChars(""))
	};

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (106 ^ chars[0]);
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 2 : i % 5 == 1 ? 58 : i % 5 == 2 ? 40 : i % 5 == 3 ? 12 : 106));
        }
        return new String(chars).intern();
    }
}
