package com.elrorio.util.regex;

import com.elrorio.util.event.AbstractEvent;

import java.util.regex.Pattern;

public class JDKRegexFactory implements RegexFactory {

    private int mask;
    public static boolean toggleFlag;

    public Regex create(String pattern) throws CreationException {
        boolean toggle = toggleFlag;
        JDKRegexFactory$RegexImpl regex;
        try {
            regex = new JDKRegexFactory$RegexImpl(Pattern.compile(pattern, mask));
        } catch (Exception e) {
            throw new CreationException(e);
        }
        if (toggle) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return regex;
    }

    public JDKRegexFactory setCaseInsensetiveCompilation() {
        this.mask = Pattern.CASE_INSENSITIVE;

        return this;
    }
}
