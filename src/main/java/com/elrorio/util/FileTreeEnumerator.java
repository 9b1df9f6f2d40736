package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

public class FileTreeEnumerator implements Enumeration {
	
	public static final boolean DEBUG = false;

	public static final int MAX_ENTRIES  = 1000;
	
	// Max number of expected subdirectory levels
	public static final int MAX_DEPTH    = 100;

	String  rootPath             = null;
	String  currentPath          = null;

	// Current number of subdirectory levels under the rootPath
	int     depth                = 0;

	// Index in each parent directory of the current file being probed
	int[]   childIndexes         = new int[MAX_DEPTH];

	boolean recursive,
	        includeDirectories,
	        matchFullPath;
	String  pattern;

	boolean hasPending           = false;
	File    nextFile             = null;
	boolean advanceNeeded        = true;

	String[] currentNames        = null;

	public FileTreeEnumerator(String path, String pattern, boolean recursive, boolean includeDirectories,
                              boolean matchFullPath) {
		File file = new File(path);
		try {
			rootPath = file.getCanonicalPath();
		} catch (Exception e) {
			System.err.println(messages[1]);
			rootPath = file.getAbsolutePath();
		}
		currentPath = rootPath;

		int index = 0;

		// initialize all indexes to be at the zeroth element in the list
		while(index < MAX_DEPTH) {
			childIndexes[index++] = 0;
		}
		this.pattern             = pattern;
		this.recursive           = recursive;
		this.includeDirectories  = includeDirectories;
		this.matchFullPath       = matchFullPath;

		currentNames = new File(rootPath).list();
	}

	public Object nextElement() {
		if(advanceNeeded) {
			advance();
		}

		advanceNeeded = true;
		return nextFile;
	}

	public boolean hasMoreElements() {
		if(advanceNeeded) {
			advance();
		}
		return hasPending;
	}

	private void advance() {
		while(true) {
			if(depth == -1) {
				break;
			}
			if(advanceNeeded) {
				while(childIndexes[depth] == currentNames.length) {
					depth--;
					if(depth < 0) {
						break;
					}
					currentPath = currentPath.endsWith(File.separator) ?
							currentPath.substring(0, currentPath.length() - File.separator.length()) :
							currentPath;
					currentPath = currentPath.substring(0, currentPath.lastIndexOf(File.separator));
					currentNames = new File(currentPath).list();
				}
				if(depth < 0) {
					break;
				}

				// At this point we're supposed to have names to look at
				String     name = currentNames[childIndexes[depth]];
				File       file = new File(currentPath + File.separator + currentNames[childIndexes[depth]]);

				if(file.isDirectory()) {
					if(recursive && !includeDirectories) {
						// Normal 'happy path' case of recursing into a directory
						try {
							currentPath = file.getCanonicalPath();
						} catch (Exception e) {
							System.err.println(messages[0]);
							currentPath  = file.getAbsolutePath();
						}

						childIndexes[depth]++;
						depth++;
						childIndexes[depth] = 0;

						currentNames = new File(currentPath).list();
					} else if(recursive && includeDirectories) {
						// Return the directory and descend into it
						try {
							currentPath = file.getCanonicalPath();
						} catch(Exception e) {
							currentPath = file.getAbsolutePath();
						}
						childIndexes[depth]++;
						nextFile      = file;
						advanceNeeded = false;
						hasPending    = true;
						depth++;
						childIndexes[depth] = 0;

						currentNames = new File(currentPath).list();
						return;
					} else if(includeDirectories) {
						// Return the directory without descending into it
						childIndexes[depth]++;
						nextFile      = file;
						advanceNeeded = false;
						hasPending    = true;
						return;
					} else {
						childIndexes[depth]++;
					}
					continue;
				}
				// else it is a regular file, check if it matches the pattern
				boolean nameMatches =
						matchFullPath 
							? matchesPattern(pattern, file.getPath()) 
							: matchesPattern(pattern, file.getName());

				if(nameMatches) {
					childIndexes[depth]++;
					nextFile      = file;
					advanceNeeded = false;
					hasPending    = true;
					return;
				}
				childIndexes[depth]++;
				continue;
			}
			break;
		}
		if(depth == -1) {
			nextFile      = null;
			hasPending    = false;
			advanceNeeded = false;
		}
	}

	public boolean matchesPattern(String pattern, String name) {
		// Simple glob-style pattern matching algorithm, alternatives separated by '|'
		int     patternIndex   = 0;

		while(true) {
			int     nameIndex       = 0;
			while(true) {
				boolean nameAtEnd       = nameIndex  >= name.length();
				boolean patternAtEnd    = patternIndex >= pattern.length() || pattern.charAt(patternIndex) == '|';

				if(nameAtEnd && patternAtEnd) {
					return true; // matched whole name against whole pattern
				}
				else if(!nameAtEnd && !patternAtEnd) {
					if(pattern.charAt(patternIndex) == '?') {
						patternIndex++;
						nameIndex++;
						continue;
					}

					// match rest of text for each suffix of name
					if(pattern.charAt(patternIndex) == '*') {
						patternIndex++;
						int matchLen = name.length() ;
						while(matchLen >= nameIndex) {
							boolean matches = matchesPattern(pattern.substring(patternIndex), name.substring(matchLen));
							if(matches) {
								return true;
							}
							matchLen--;
						}
						// no suffix matched, try the next alternative
						break;
					}
					if(pattern.charAt(patternIndex) == name.charAt(nameIndex)) {
						patternIndex++;
						nameIndex++;
						continue;
					}
				}
				break;
			}
			patternIndex = pattern.indexOf('|', patternIndex);
			if(patternIndex == -1) {
				return false;
			}

			patternIndex++;
		}
	}

	private final static String[] messages;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '>';
		int position = -1;
		while(true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			for(int index = 0; index < chars.length; index++) {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 100;
						break;
					case 2:
						mask = 113;
						break;
					case 3:
						mask = 74;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 97;
						break;
					default:
						mask = 110;
						break;
				}
				chars[index] = (char) (chars[index] ^ (93 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			break;
		}
		messages = decoded;
	}

}
