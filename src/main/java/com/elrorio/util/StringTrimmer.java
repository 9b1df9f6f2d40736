package com.elrorio.util;

/**
 * Removes whitespace characters from both ends of passed string
 *
 * @see Transformer
 * @see String#trim()
 *
 */
public class StringTrimmer extends Transformer<String, String> {
    @Override
    public String evaluate(String source) {
        return source.trim();
    } 
}
