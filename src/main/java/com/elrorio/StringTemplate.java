package com.elrorio;

import java.util.Map;

/**
 * Performs substitution in string templates. Template string is an ordinary string where placeholder instances define
 * arguments location and content.
 */
public class StringTemplate {

    /**
     * Returns formatted template with {@link Map} keys/values mapped with '{' (prefix) '}' (postfix) placeholder delimiters.
     *
     * @param template template with keys placeholders
     * @param map keys/values
     * @return formatted template
     */
    public static String formatWithMap(String template, Map<String, String> map) {
        return formatMap(template, '{', '}', map);
    }

    /**
     * Returns formatted template with {@link Map} keys/values mapped with prefix/postfix placeholder symbols: at left
     * and right sides of key.
     *
     * @param template template with keys placeholders
     * @param prefix prefix symbol
     * @param postfix postfix symbol
     * @param map keys/values
     * @return formatted template
     */
    public static String formatMap(String template, char prefix, char postfix, Map<String, String> map) {
        return render(template, new CharDelimitedState(prefix), new EscapeDecoder(prefix, postfix, map));
    }

    /**
     * Returns formatted template with arguments defined as varargs ({@link Object}[]) with '{' (prefix) '}' (postfix) placeholder delimiters.
     * @param template template with arguments placeholders
     * @param args arguments for substitution
     * @return formatted template
     */
    public static String formatArgs(String template, Object... args) {
        return formatArray(template, '{', '}', args);
    }

    /**
     * Returns formatted template with {@link Object} arguments placed inside an array with the given prefix/postfix
     * placeholder delimiters.
     *
     * @param template template with arguments placeholders
     * @param prefix prefix symbol
     * @param postfix postfix symbol
     * @param args arguments for substitution
     * @return formatted template
     */
    public static String formatArray(String template, char prefix, char postfix, Object[] args) {
        return render(template, new CharDelimitedState(prefix), new ArgumentSubstituter(prefix, postfix, args));
    }

    /**
     * Returns formatted template by passing each character through the given pair of linked {@link Node2} states.
     *
     * @param template template with arguments placeholders
     * @param head first node in the chain
     * @param tail last node in the chain
     * @return formatted template
     */
    public static String render(String template, Node2 head, Node2 tail) {
        boolean singlePass = Checks.flag;
        head.link(tail);
        tail.link(head);

        Node2 current = head;
        StringBuffer output = new StringBuffer();
        for (int i = 0, length = template.length(); i < length; i++) {
            current = current.append(template.charAt(i), output);
            if (singlePass) {
                break;
            }
        }
        return output.toString();
    }

    private StringTemplate() {}
}
