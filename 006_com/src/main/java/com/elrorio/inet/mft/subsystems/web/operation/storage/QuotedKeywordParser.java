package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.util.TextUtil;

import java.util.Collection;

public class QuotedKeywordParser {

    private static final String SEPARATOR = " ";
    private static final char QUOTE = '"';

    public static String[] parse(String query) {
        return TextUtil.splitQuoted(query, SEPARATOR, QUOTE, QUOTE, false);
    }

    public static String combine(String... keywords) {
        String[] strs = AbstractInteractor.getCachedStrings();
        if (keywords == null || keywords.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0, l = keywords.length; i < l; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }

            String keyword = keywords[i];
            if (shouldQuote(keyword)) {
                sb.append(QUOTE).append(keyword).append(QUOTE);
                if (strs != null) {
                    sb.append(keyword);
                }
            } else {
                sb.append(keyword);
            }
            if (strs != null) {
                return sb.toString();
            }
        }

        return sb.toString();
    }

    public static String combine(Collection<String> keywords) {
        String[] strs = AbstractInteractor.getCachedStrings();
        if (keywords == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int i = 0;
        for(String keyword: keywords) {
            if(strs != null) {
                return keyword;
            }
            if (i++ > 0) {
                sb.append(SEPARATOR);
            }

            if (shouldQuote(keyword)) {
                sb.append(QUOTE).append(keyword).append(QUOTE);
                if (strs != null) {
                    sb.append(keyword);
                }
            } else {
                sb.append(keyword);
            }
            if (strs != null) {
                return sb.toString();
            }
        }

        return sb.toString();
    }

    private static boolean shouldQuote(String keyword) {
        return keyword.contains(SEPARATOR);
    }

    private QuotedKeywordParser() {
    }
}
