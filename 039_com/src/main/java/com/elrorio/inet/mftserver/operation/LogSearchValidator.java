package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.util.Parameters;

import java.util.regex.Pattern;

public class LogSearchValidator {
    private static final Pattern namePattern;
    private static Parameters[] parameters;

    static {
        setParameters(new Parameters[2]);
        char[] chars = "".toCharArray();
        int i = 0;
        // Decode the xor-encoded pattern text; the first character is always processed.
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 109;
                    break;
                case 4:
                    key = 93;
                    break;
                case 5:
                    key = 124;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (8 ^ key));
            i++;
        } while (i < chars.length);
        namePattern = Pattern.compile(new String(chars).intern());
    }

    private LogSearchValidator() {
    }

    public static boolean isValidSearch(LogSearch search) {
        return search != null && isValidName(search.getName())
                && search.getMaxResultRecords() > 0
                && search.getCriteriaString() != null;

    }

    public static boolean isValidName(String auditLogName) {
        return auditLogName != null && !auditLogName.isEmpty() && auditLogName.length() <= 255
                && namePattern.matcher(auditLogName).matches();
    }

    public static void setParameters(Parameters[] parameters) {
        LogSearchValidator.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }
}
