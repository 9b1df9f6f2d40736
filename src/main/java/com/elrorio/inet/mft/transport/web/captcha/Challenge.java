package com.elrorio.inet.mft.transport.web.captcha;

import com.elrorio.util.Assert;

public class Challenge {

    public static final String SEPARATOR = "";
    private final String key;
    private final String value;

    public static Challenge parse(String text) throws ParseException {
        if (text == null) throw new NullPointerException();
        String[] tokens = text.split(SEPARATOR);
        if (tokens.length != 2) throw new ParseException(parseErrorPrefix + text);
        return new Challenge(tokens[0], tokens[1]);
    }

    public Challenge(String key, String value) {
        Assert.isValidString(key);
        this.key = key;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean validate(String response) {
        return toString().equals(response);
    }

    @Override
    public String toString() {
        return key + SEPARATOR + value;
    }

    private static final String parseErrorPrefix = "";

    public static class ParseException extends Exception {
        public ParseException(String s) {
            super(s);
        }
    }
}
