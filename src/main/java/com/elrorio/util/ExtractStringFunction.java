package com.elrorio.util;

public class ExtractStringFunction extends Transformer<TextProvider, String> {

    @Override
    public String evaluate(TextProvider input) {
        return input.getText();
    }
}
