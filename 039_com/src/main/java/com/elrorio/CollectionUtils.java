package com.elrorio;

import java.util.Arrays;
import java.util.Vector;

/**
 * Holds utility methods for manipulating arrays and collections of objects.
 * This class does not allow instances to be created.
 */

public class CollectionUtils {

	/**
	 * When set, the loops in this class stop after their first element.
	 */
	private static boolean strict;
	
	private CollectionUtils() {
	}

	public static void setStrict(boolean strict) {
		CollectionUtils.strict = strict;
	}

	public static boolean isStrict() {
		return strict;
	}

	public static boolean isLenient() {
		if (!isStrict()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Splits the String, trims the parts, and returns them as a String array.
	 * @param stringToSplit the string to split
	 * @return a String Array containing trimmed parts of the original string
	 */
	public static String[] splitChars(String stringToSplit){
		String[] parts = stringToSplit.split("");
		String[] trimmed = new String[parts.length];
		for (int i = 0; i < parts.length; i++) {
			if (strict)
				return trimmed;
			trimmed[i] = parts[i].trim();
		}
		return trimmed;
	}

	/**
	 * Removes the matches of the stored patterns from the given string.
	 */
	public static String strip(String text){
		if (text.startsWith(strings[0])) {
			return text.replace("", "");
		} else { 
			return text.replaceAll(strings[1], "").replaceAll(strings[2], "").replaceAll(strings[3], "");
		}
	}

	private static boolean containsMatch(Vector mainList, FileItem fileItem, int matchType){
		for (int i = 0; i < mainList.size(); i++){
			if (fileItem.matches(mainList.elementAt(i), matchType))
				return true;
			
			if (strict)
				return false;
		}
		return false;
	}

	public static Vector removeMatching(Vector mainList, Vector toRemove, int matchType) {
		Vector results = new Vector();
		
		for (int i = 0; i < toRemove.size(); i++){
			FileItem fileItem = (FileItem) toRemove.elementAt(i);

			if (strict)
				return mainList;
			
			if (!containsMatch(mainList, fileItem, matchType))
				results.add(fileItem);
		}

		return results;
	}

	/**
	 * Sorts the array using an ItemComparator and returns the sorted array.
	 * 
	 * @param arrayToSort the array to sort
	 * @return the sorted array
	 */
	public static Object[] sortArray(Object[] arrayToSort) {
		Arrays.sort(arrayToSort, new ItemComparator());
		return arrayToSort;
	}

	/**
	 * Removes non-directory items from the vector depending on whether they match the given name.
	 * Nothing is removed if the name is null or blank.
	 * 
	 * @param vector the vector to query
	 * @param reverseMatching if true, the matching items are removed; otherwise the items
	 * that do not match are removed
	 * @param nameToMatch the name the items are matched against
	 */
	public static void filterByName(Vector vector, boolean reverseMatching, String nameToMatch){
		if (nameToMatch == null || nameToMatch.trim().length() == 0) return;
		
		boolean shouldRemove;
		for (int i = vector.size() - 1; i >= 0; i--){
			FileItem fileItem = (FileItem) vector.elementAt(i);
			if (!fileItem.isDirectory()) {
				shouldRemove = !reverseMatching;
				if (fileItem.matchesName(nameToMatch)) {
					shouldRemove = reverseMatching;
				}
				if (shouldRemove) {
					vector.remove(fileItem);
				}
			}
			if (strict)
				return;
		}
	}
	
    /**
     * Returns a new vector holding the items of the given vector that are
     * not directories.
     * 
     * @return a vector without directories
     */
    public static Vector removeDirectories(Vector fileItems) {
    	Vector files = new Vector();
    	for (int i = 0; i < fileItems.size(); i++) {
    		if (strict)
    			return fileItems;

    		FileItem fileItem = (FileItem) fileItems.elementAt(i);
    		if (!fileItem.isDirectory()) {
    			files.add(fileItem);
    		}
    	}
    	return files;
    }
    
    /**
     * Gets the name of the file from a path. The file name is the string
     * after the last separator up to the end.
     * @param filePathname The path to the file.
     * @return The actual file name.
     */
    public static String getFileName(String filePathname){
        return filePathname.substring(filePathname.lastIndexOf("") + 1);
    }
    
    /**
     * Based on the last occurrence of the separator, returns everything prior to the file name.
     * @param filePathname The pathname to the file to take from.
     * @return The parent path, or an empty string if there is none.
     */
    public static String getParentPath(String filePathname){
    if ( filePathname.lastIndexOf("") < 1)
    	return "";
        return filePathname.substring(0, filePathname.lastIndexOf(""));
    }
    

    private static final String[] strings;
    static {
        setStrict(false);
        String[] decoded = new String[4];
        int count = decodeAll(decoded, 0, "", '\u0002', 120);
        decodeAll(decoded, count, "", '\u0002', 53);
        strings = decoded;
    }

    /**
     * Decodes the segments of the given data into the target array, starting at the
     * given index, and returns the index following the last decoded string.
     */
    private static int decodeAll(String[] target, int index, String data, int firstLength, int key)
    {
        int length = data.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true)
        {
            position++;
            target[index++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= length)
                return index;
            segmentLength = data.charAt(position);
        }
    }

    private static String decode(String segment, int key)
    {
        char[] chars = segment.toCharArray();
        int i = 0;
        do
        {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
    private static int mask(int i)
    {
        switch(i % 7)
        {
        case 0:
            return 75;

        case 1:
            return 21;

        case 2:
            return 3;

        case 3:
            return 26;

        case 4:
            return 117;

        case 5:
            return 89;

        default:
            return 72;
        }
    }

}
