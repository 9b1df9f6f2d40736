package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

/**
 *	Enumerates files in a given file directory using a filter file specification and optional
 *	recursion into subdirectories.
 *
 * Filter specification can contain wildcard symbols '?' and '*', as well as
 * filter specifications separated by '|' character. If filter specification evaluates
 * to <code>true</code> file matches the specification.
 *
 */
public class FileEnumerator implements Enumeration {
	public static final int MAX_ENTRIES = 1000;

	public static final int MAX_DEPTH = 100;
	String rootPath = null;
	String currentPath = null;
	int depth = 0;
	int indexes[];
	boolean recursive;
	boolean includeDirectories;
	boolean matchPath;
	String pattern;
	boolean found;
	File nextFile;
	boolean needsFetch;
	String names[];

	/** debugging flag */
    public static final boolean DEBUG = false;

	private static final String errorMessages[];

	// decodes the string constants used by this class
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '>';
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 71;
						break;
					case 2:
						mask = 12;
						break;
					case 3:
						mask = 45;
						break;
					case 4:
						mask = 109;
						break;
					case 5:
						mask = 97;
						break;
					default:
						mask = 60;
						break;
				}
				chars[index] = (char) (chars[index] ^ (49 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		errorMessages = decoded;
	}

	public FileEnumerator(String path, String pattern, boolean recursive, boolean includeDirectories, boolean matchPath) {
		indexes = new int[MAX_DEPTH];
		nextFile = null;
		needsFetch = true;
		names = null;

		File pathFile = new File(path);
		try {
			rootPath = pathFile.getCanonicalPath();
        } catch (Exception e) {
            System.err.println(errorMessages[1]);
			rootPath = pathFile.getAbsolutePath();
        }
        currentPath = rootPath;
        for (int i = 0; i < MAX_DEPTH; i++) {
            indexes[i] = 0;
        }
        this.pattern = pattern;
        this.recursive = recursive;
        this.includeDirectories = includeDirectories;
        this.matchPath = matchPath;
        pathFile = new File(rootPath);

        names = pathFile.list();
    }

    @Override
    public Object nextElement() {
        if (needsFetch) advance();
        needsFetch = true;
        return nextFile;
    }

    @Override
    public boolean hasMoreElements() {
        if (needsFetch) advance();
        return found;
    }

    private void advance() {
		if (needsFetch) {
            while (depth != -1) {
                if (indexes[depth] == names.length) {
                    depth--;
                    if (depth < 0) {
                        break;
                    }
                    if (currentPath.endsWith(File.separator)) {
                        currentPath = currentPath.substring(0, currentPath.length() - File.separator.length());
                    }
                    currentPath = currentPath.substring(0, currentPath.lastIndexOf(File.separator));

                    names = new File(currentPath).list();
                } else {
                    String name = names[indexes[depth]];
                    File currentFile = new File(currentPath + File.separator + names[indexes[depth]]);
                    if (currentFile.isDirectory()) {
                        if (!recursive && !includeDirectories) {
                            indexes[depth]++;
                            continue;
                        }
                        if (recursive && !includeDirectories) {
                            try {
                                currentPath = currentFile.getCanonicalPath();
                            } catch (Exception e) {
                                System.err.println(errorMessages[0]);
                                currentPath = currentFile.getAbsolutePath();
                            }
                            indexes[depth]++;
                            depth++;
                            indexes[depth] = 0;
                            names = new File(currentPath).list();
                            continue;
                        }
                        if (!recursive && includeDirectories) {
                            indexes[depth]++;
                            nextFile = currentFile;
                            needsFetch = false;
                            found = true;
                            return;
                        }
                        try {
                            currentPath = currentFile.getCanonicalPath();
                        } catch (Exception e) {
                            currentPath = currentFile.getAbsolutePath();
                        }
                        indexes[depth]++;
                        nextFile = currentFile;
                        needsFetch = false;
                        found = true;
                        depth++;
                        indexes[depth] = 0;
                        names = new File(currentPath).list();
                        return;
                    } else {
                        boolean fileMatches = false;
                        if (matchPath) {
                            fileMatches = matches(pattern, currentFile.getPath());
                        } else {
                            fileMatches = matches(pattern, currentFile.getName());
                        }

                        if (fileMatches) {
                            indexes[depth]++;
                            nextFile = currentFile;
                            needsFetch = false;
                            found = true;
                            return;
                        }
                        indexes[depth]++;
                    }
                }
            }
            if (depth == -1) {
                nextFile = null;
                found = false;
                needsFetch = false;
            }
        }
    }

    public boolean matches(String pattern, String str) {
        int position = 0;
        int endPos = 0;
		int i;
		while (true) {
            boolean stringExhausted = (position >= str.length());
            boolean patternExhausted = (endPos >= pattern.length() || pattern.charAt(endPos) == '|');
            if (patternExhausted && stringExhausted) {
                return true;
            } else if (stringExhausted || patternExhausted) {
                endPos = pattern.indexOf('|', endPos);
                if (endPos == -1)
                    return false;
                else
                    endPos++;
                position = 0;
                continue;
            }
            if (pattern.charAt(endPos) == '?') {
                endPos++;
                position++;

            } else if (pattern.charAt(endPos) == '*') {
                endPos++;
                i = str.length();
                while (i >= position) {
                    if (matches(pattern.substring(endPos), str.substring(i)))
                        return true;
                    i--;
                }
                endPos = pattern.indexOf('|', endPos);
                if (endPos == -1)
                    return false;
                else
                    endPos++;
                position = 0;
            }
            else if (pattern.charAt(endPos) == str.charAt(position)) {
                endPos++;
                position++;
            }
            else {
                endPos = pattern.indexOf('|', endPos);
                if (endPos == -1)
                    return false;
                else
                    endPos++;
                position = 0;
            }
        }
    }
}
