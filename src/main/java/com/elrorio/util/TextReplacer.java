package com.elrorio.util;

public class TextReplacer extends Transformer<String, String> {

    private String text;
    private String regex;

    public TextReplacer(String text, String regex) {
        Arguments.checkNotNull(text);
        this.text = text;
        Arguments.checkNotNull(regex);
        this.regex = regex;
    }

    @Override
    public String evaluate(String value) {
        return text.replaceAll(regex, value);
    }
}
