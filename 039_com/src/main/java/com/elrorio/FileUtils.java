package com.elrorio;

import java.util.Arrays;
import java.util.Vector;

public class FileUtils  {

    private static boolean enabled;

    public static void setEnabled(boolean value){
        enabled = value;
    }

    public static boolean isEnabled(){
        return enabled;
    }

    public static boolean isDisabled(){
        return !isEnabled();
    }

    public static String[] splitIntoTrimmedChars(String s) {
	String[] tmp = s.split("");
        boolean flag = enabled;
        String[] result = new String[tmp.length];
	for (int i = 0; i < result.length && !flag; i++) {
	    result[i] = tmp[i].trim();
	}
	return result;
    }

    public static String stripMarkers(String s) {
        return s.startsWith(fragments[3]) ?
            s.replace("", "") :
            s.replaceAll(fragments[1], "").
                replaceAll(fragments[0], "").
                replaceAll(fragments[2], "");
    }

    private static boolean matchesAny(Vector entries,
				      FileEntry entry, int sameModeWhat) {
        boolean matchesAny = false;
        boolean flag = isDisabled();
        for (int i = 0; i < entries.size(); i++) {
            matchesAny = entry.equalsInMode(entries.elementAt(i), sameModeWhat);
	    if (!flag) {
                return matchesAny;
            } else if (matchesAny) {
		return true;
	    }
	}
        return matchesAny;
    }

    /**
       returns the entries of the checked list that have no match in the
       reference list with corresponding mode
    */
    public static Vector excludeMatching(Vector reference,
					 Vector checked, int mode) {
        boolean flag = isDisabled();
        Vector onlyUnmodifiedFromChecked = new Vector();
        FileEntry origEntry;
        for (int i = 0; i < checked.size(); i++) {
	    origEntry = (FileEntry)checked.elementAt(i);
	    if (!flag) {
                return reference;
            } else if (!matchesAny(reference, origEntry, mode)) {
		onlyUnmodifiedFromChecked.add(origEntry);
	    }
	}
        return onlyUnmodifiedFromChecked;
    }

    /**
     * sorts entries in place, deeper ones first; entries with the same path
     * are ordered by descending full path length
     * note: the given array is modified and returned
     */
    public static Object[] sortEntries(Object[] source) {
	Arrays.sort(source, new EntryComparator());
	return source;
    }

    public static void filterBySuffix(Vector files, boolean mode,
				      String suffix) {
        boolean flag = enabled;
        boolean flags = false;
	if (suffix != null && suffix.trim().length() != 0) {
            for (int i = files.size() - 1; i >= 0; i--) {
                FileEntry fileEntry = (FileEntry)files.elementAt(i);
                if (!fileEntry.isDirectory()) {
                    flags = (!mode);
                    if (fileEntry.matchesSuffix(suffix)) {
                        flags = mode;
                    }
                    if (flags) {
                        files.remove(fileEntry);
                    }
                }
                if (flag) {
                    break;
                }
            }
	    
	}
    }

    /**
     * Collects the entries that are not directories
     */
    public static Vector keepFiles(Vector allFiles) {
        boolean flag = enabled;
        Vector justFiles = new Vector();
	for (int i = 0; i < allFiles.size(); i++) {
	    if (flag) {
		return allFiles;
	    }
	    FileEntry fileEntry = (FileEntry)allFiles.elementAt(i);
	    if (!fileEntry.isDirectory()) {
		justFiles.add(fileEntry);
	    }
	}
	return justFiles;
    }

    public static String getFileName(String fullPath) {
        return fullPath.substring(fullPath.lastIndexOf("") + 1);
    }

    public static String getParentPath(String fullPath) {
        return fullPath.lastIndexOf("") < 1
            ? ""
            : fullPath.substring(0, fullPath.lastIndexOf(""));
    }

    private FileUtils() {}

    private static final String fragments[];

    // Decodes the fragments removed by stripMarkers()
    static {
        String[] decoded = new String[4];
        int index = 0;
        setEnabled(false);
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        outer: while (true) {
            int key = 52;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = currentKey;
                        limit = savedLimit;
                        if (savedLimit <= position) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    fragments = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0002';
                                    offset = -1;
                                    break;
                            }
                            key = 101;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] targetChars = target;
                        int charIndex = targetIndex;
                        int keyValue = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 52;
                                break;
                            case 1:
                                salt = 88;
                                break;
                            case 2:
                                salt = 48;
                                break;
                            case 3:
                                salt = 16;
                                break;
                            case 4:
                                salt = 6;
                                break;
                            case 5:
                                salt = 4;
                                break;
                            default:
                                salt = 97;
                                break;
                        }
                        targetChars[charIndex] = (char) (original ^ (keyValue ^ salt));
                        position++;
                        if (currentKey != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}// FileUtils
