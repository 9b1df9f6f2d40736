package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.util.StringUtils;

import java.util.Collection;

public class QuotedKeywordParser {

    private static final String SEPARATOR = " ";
    private static final char QUOTE = '"';

    public static String[] parse(String string) {
        return StringUtils.stringToStringArray(string, SEPARATOR, QUOTE, QUOTE, false);
    }

    public static String combine(String... keywords) {
        if (keywords == null || keywords.length == 0) {
            return "";
        }

        StringBuilder str = new StringBuilder();
        for (int i = 0, length = keywords.length; i < length; i++) {
            if (i > 0) {
                str.append(SEPARATOR);
            }
            String keyword = keywords[i];
            if (shouldQuote(keyword)) {
                str.append(QUOTE).append(keyword).append(QUOTE);
            } else {
                str.append(keyword);
            }
        }
        return str.toString();
    }

    public static String combine(Collection<String> keywords) {
        if (keywords == null) {
            return "";
        }

        StringBuilder str = new StringBuilder();
        int i = 0;
        for (String keyword : keywords) {
            if (i++ > 0) {
                str.append(SEPARATOR);
            }
            if (shouldQuote(keyword)) {
                str.append(QUOTE).append(keyword).append(QUOTE);
            } else {
                str.append(keyword);
            }
        }
        return str.toString();
    }

    private static boolean shouldQuote(String keyword) {
        return keyword.contains(SEPARATOR);
    }

    private QuotedKeywordParser() {
    }
}
