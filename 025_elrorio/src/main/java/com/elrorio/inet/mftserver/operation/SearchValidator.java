package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.util.Parameters;

import java.util.regex.Pattern;

public class SearchValidator {

    private static final Pattern namePattern;
    private static Parameters[] parameters;

    // Decodes the name pattern
    static {
        setParameters(new Parameters[2]);
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (119 ^ mask));
            position++;
        } while (position < chars.length);
        namePattern = Pattern.compile(new String(chars).intern());
    }

    public static boolean isValidSearch(LogSearch search) {
        return search != null &&
                isValidName(search.getName()) &&
                search.getMaxResultRecords() > 0 &&
                search.getCriteriaString() != null;
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() &&
                name.length() <= 255 &&
                namePattern.matcher(name).matches();
    }

    private SearchValidator() {
    }

    public static void setParameters(Parameters[] parameters) {
        SearchValidator.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
