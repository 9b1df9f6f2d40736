package com.elrorio.util;

import java.util.Map;

/**
 * A utility to use external values within a template.
 *
 */
public class TemplateFormatter {

    /**
     * Formats a template String with values from a given {@link Map}.
     * @param template   template String containing variables.
     * @param startToken start variable indicator.
     * @param endToken   end variable indicator.
     * @param values values to be used.
     * @return formatted String.
     */
    public static String format(String template, char startToken, char endToken, Map<String, String> values){
        FormatState start = new CharMatcher(startToken);
        FormatState end = new MapReplacer(startToken, endToken, values);
        return substitute(template, start, end);
    }

    /**
     * Formats a template String with values from a given array.
     *
     * @param startToken start variable indicator.
     * @param endToken   end variable indicator.
     * @param template   template String containing variables.
     * @param values  values to be used.
     * @return formatted String.
     */
    public static String format(String template, char startToken, char endToken, Object[] values){
        return substitute(template, new CharMatcher(startToken), new ArrayReplacer(startToken, endToken, values));
    }

    /**
     * Formats a template String with values from a given array.
     * Tokens in the template String are start with "{" and end with "}".
     *
     * @param template template String containing variables.
     * @param values values to be used.
     * @return formatted String.
     */
    public static String format(String template, Object... values){
        return format(template, '{', '}', values);
    }

    /**
     * Formats a template String with values from a given {@link Map}.
     * Tokens in the template String are start with "{" and end with "}".
     *
     * @param template template String containing variables.
     * @param params   params to be used.
     * @return formatted String.
     */
    public static String format(String template, Map<String, String> params) {
        return format(template, '{', '}', params);
    }

    /**
     * Actual String formatter
     * @param template input String.
     * @param state starting state used to parse the input String.
     * @param finish finish state, usually works as a lookup table.
     * @return formatted String.
     */
    public static String substitute(String template, FormatState state, FormatState finish){
        state.link(finish);
        finish.link(state);
        StringBuffer formatted = new StringBuffer();
        for(int i=0, len=template.length(); i<len; i++){
            state = state.process(template.charAt(i), formatted);
        }
        return formatted.toString();
    }

    private TemplateFormatter(){
    }

}
