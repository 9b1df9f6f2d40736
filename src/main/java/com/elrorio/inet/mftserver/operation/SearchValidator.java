package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.util.Parameters;

import java.util.regex.Pattern;

/**
 * Search entry validator
 *
 */
public class SearchValidator {

    private static final Pattern namePattern;
    private static Parameters[] parameters;

    // decodes the name pattern
    static {
        setParameters(null);
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        int index = 0;
        boolean decode = length <= 1;
        while (true) {
            if (decode) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (92 ^ mask));
                index++;
            }
            if (length <= index) {
                break;
            }
            decode = true;
        }
        namePattern = Pattern.compile(new String(chars).intern());
    }

    public static boolean isValidSearch(LogSearch logSearch) {
        return isValidName(logSearch.getName())
                && logSearch.getMaxResultRecords() > 0
                && logSearch.getCriteriaString() != null;
    }

    public static boolean isValidName(String name) {
        return name != null
                && !name.isEmpty()
                && namePattern.matcher(name).matches();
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
