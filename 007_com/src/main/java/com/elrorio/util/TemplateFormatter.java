package com.elrorio.util;

import java.util.Map;

/**
 * The <code>TemplateFormatter</code> class provides interpolation of arguments into a string.
 * By default placeholders are enclosed between curly brackets.
 */
public class TemplateFormatter
{

    /**
     * Interpolates map of arguments into a string, that might contain placeholders to be replaced by
     * given value.
     *
     * @param pattern  string, that contains placeholders to be substituted
     * @param openTag  opening delimiter of placeholders
     * @param closeTag closing delimiter of placeholders
     * @param args     map of arguments for substitution
     * @return pattern with resolved values
     */
    public static String format(String pattern, char openTag, char closeTag, Map<String, String> args) {
        return formatWith(pattern, new UpgradeStep(openTag), new UpgradeContext(openTag, closeTag, args));
    }

    /**
     * Interpolates array of arguments into a string, that might contain placeholders to be replaced by
     * given value.
     *
     * @param pattern  string, that contains placeholders to be substituted
     * @param openTag  opening delimiter of placeholders
     * @param closeTag closing delimiter of placeholders
     * @param args     array of arguments for substitution
     * @return pattern with resolved values
     */
    public static String format(String pattern, char openTag, char closeTag, Object[] args) {
        return formatWith(pattern, new UpgradeStep(openTag), new ArrayContext(openTag, closeTag, args));
    }

    /**
     * Interpolates array of arguments into a string, using placeholders enclosed between curly brackets.
     *
     * @param pattern string, that contains placeholders to be substituted
     * @param args    array of arguments for substitution
     * @return pattern with resolved values
     */
    public static String format(String pattern, Object... args) {
        return format(pattern, '{', '}', args);
    }

    /**
     * Interpolates map of arguments into a string, using placeholders enclosed between curly brackets.
     *
     * @param pattern string, that contains placeholders to be substituted
     * @param args    map of arguments for substitution
     * @return pattern with resolved values
     */
    public static String format(String pattern, Map<String, String> args) {
        return format(pattern, '{', '}', args);
    }

    /**
     * Kernel of formatting - it is driven by the given format tree, that defined by the given root and end nodes
     *
     * @param text string, that contains placeholders to be substituted
     * @param root root of the format tree
     * @param end  end of the format tree
     * @return source string with substituted values
     */
    public static String formatWith(String text, FormatNode root, FormatNode end) {
        root.link(end);
        end.link(root);

        FormatNode cur = root;
        StringBuffer s = new StringBuffer();
        boolean halt = IoUtils.isDisabled();

        int textId = 0;
        int textLen = text.length();
        while (textId < textLen) {
            cur = cur.consume(text.charAt(textId), s);
            textId++;
            if (halt) {
                break;
            }
        }
        return s.toString();
    }

    private TemplateFormatter() {
    } // prevent instantiating

}
