package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.util.StringUtils;

import java.util.Collection;

public class QuotedKeywordParser {

    private static final String SEPARATOR = " ";
    private static final char QUOTE = '"';

    public static String[] parse(String name) {
        return StringUtils.splitQuoted(name, SEPARATOR, QUOTE, QUOTE, false);
    }

    public static String combine(String... names) {

        if(names == null || names.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < names.length; i++) {
            if(i > 0) {
                sb.append(SEPARATOR);
            }

            String name = names[i];
            if(shouldQuote(name)) {
                sb.append(QUOTE).append(name).append(QUOTE);
            } else {
                sb.append(name);
            }
        }

        return sb.toString();
    }

    public static String combine(Collection<String> names) {
        if(names == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        int i = 0;
        for(String name : names) {
            if(i++ > 0) {
                sb.append(SEPARATOR);
            }

            if(shouldQuote(name)) {
                sb.append(QUOTE).append(name).append(QUOTE);
            } else {
                sb.append(name);
            }
        }

        return sb.toString();
    }

    private static boolean shouldQuote(String name) {
        return name.contains(SEPARATOR);
    }

    private QuotedKeywordParser() {
    }

}
