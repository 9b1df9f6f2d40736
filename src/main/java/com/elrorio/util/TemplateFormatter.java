package com.elrorio.util;

import java.util.Map;

/**
 * TemplateFormatter implements a template substitution strategy in which your
 * template contains place holders -- start and end delimiters -- around an
 * identification key or attribute. The resulting template can replace those
 * attributes with concrete values using a key/value index or numeric index.
 *
 * <p>The following example illustrates a keyed substitution system
 * <pre>
 *      String template = "Hello {userName}! It is {time}!";
 *      Map index = new HashMap();
 *      index.put("userName", "Guest");
 *      index.put("time", "3:00 p.m.");
 *
 *      // use the open and closing braces as default attribute delimiters
 *      String filledTemplate = TemplateFormatter.substitute(template, index);
 * </pre>
 * </p>
 * <p>The default attribute delimeters are the '{' and the '}' characters. If
 * you need to use different delimiters, use the variant:
 * <pre>
 *      String template = "Hello %userName%! It is %time%!";
 *      Map index = new HashMap();
 *      index.put("userName", "Guest");
 *      index.put("time", "3:00 p.m.");
 *
 *      // delimit the attributes by the precentage sign
 *      String filledTemplate = TemplateFormatter.substitute(template, '%', '%', index);
 * </pre>
 * </p>
 * <p>Often is it easier to treat the substitution engine as an array of values.
 * This is certainly true if the resulting substitution is going to become part
 * of a message
 * <pre>
 *      String template = "Hello {0}! It is {1}!";
 *      String user = "Guest";
 *      String now = "3:00 p.m.";
 *
 *      String filledTemplate = TemplateFormatter.substitute(template, user, now);
 * </pre>
 * As with the keyed substitution engine a more elaborate function is available
 * for any conceivable form of delimiters:
 * <pre>
 *      String template = "Hello %0%! It is %1%!";
 *      String user = "Guest";
 *      String now = "3:00 p.m.";
 *
 *      // use the '%' character as both delimiters
 *      String filledTemplate = TemplateFormatter.substitute(template, '%', '%', new Object[] {user, now});
 * </pre>
 * </p>
 *
 */
public class TemplateFormatter {
    // disallow instantiation
    private TemplateFormatter() {
    }


    /**
     * Processes a template using a key/value substitution system. The template source
     * contains keyed place holders somewhere within the text. These place holders
     * can be any character or set of character surrounded by the beginning and ending
     * character sequence.
     *
     * <p>For example, in the following text "Hello {name}" the place holder is
     * "{name}" and the beginning and ending character sequence is the beginning
     * and ending braces, while the key that will identify the substitution is
     * "name". To fill the template "Hello Guest", the following invocation
     * would be used:
     * <pre>
     *      Map substitution = new HashMap();
     *      substitution.put("name", "Guest");
     *      TemplateFormatter.substitute("Hello {name}", '{', '}', substitution);
     * </pre>
     * </p>
     *
     *
     * @param template a {@link String} template
     * @param open open substitution key sequence
     * @param close close substitution key sequence
     * @param index substitution item map
     * @return filled template string
     */
    public static String substitute(String template, char open, char close, Map<String, String> index) {
        final TemplateState start = new OpenDelimiter(open);
        final TemplateState end = new MappedPlaceholder(open, close, index);

        return process(template, start, end);
    }


    /**
     * Processes a template using an indexed system. The template source contains indexed
     * place holders somewhere within the text. These place holders can be any character or
     * set of character surrounded by the beginning and ending character sequence.
     *
     * <p>For example, in the following text "Hello {0}" the place holder is "{0}" and the
     * beginning and ending character sequence is the beginning and ending braces. The
     * key is zero, that reads to "the first item in the list must be injected". Here is
     * an example:
     * <pre>
     *      String user = "Guest";
     *      TemplateFormatter.substitute("Hello {0}", '{', '}', new Object[] {user});
     * </pre>
     * </p>
     * <p>For multiple entries, simply pass in a list of items:
     * <pre>
     *      String user = "Guest";
     *      String now = "3:00 p.m.";
     *      TemplateFormatter.substitute("Hello {0}! It is {1}!", '{', '}', new Object[] {user, now});
     * </pre>
     * </p>
     *
     * @param template a {@link String} template
     * @param open open substitution key sequence
     * @param close close substitution key sequence
     * @param items substitution items
     * @return filled template string
     */
    public static String substitute(String template, char open, char close, Object[] items) {
        final TemplateState start = new OpenDelimiter(open);
        final TemplateState end = new IndexedPlaceholder(open, close, items);

        return process(template, start, end);
    }


    /**
     * Processes a template using an indexed system. The template source contains indexed
     * place holders somewhere within the text. These place holders can be any character or
     * set of character surrounded by the beginning and ending character sequence.
     *
     * <p>For example, in the following text "Hello {0}" the place holder is "{0}" and the
     * beginning and ending character sequence is the beginning and ending braces. The
     * key is zero, that reads to "the first item in the list must be injected". Here is
     * an example:
     * <pre>
     *      String user = "Guest";
     *      TemplateFormatter.substitute("Hello {0}", user);
     * </pre>
     * </p>
     * <p>For multiple entries, simply pass in a list of items:
     * <pre>
     *      String user = "Guest";
     *      String now = "3:00 p.m.";
     *      TemplateFormatter.substitute("Hello {0}! It is {1}!", user, now);
     * </pre>
     * </p>
     *
     * @param txt a {@link String} template
     * @param items substitution items
     * @return filled template string
     */
    public static String substitute(String txt, Object... items) {;
        return substitute(txt, '{', '}', items);
    }


    /**
     * Processes a template using a key/value substitution system. The template source
     * contains keyed place holders somewhere within the text. These place holders
     * can be any character or set of character surrounded by the beginning and ending
     * character sequence.
     *
     * <p>For example, in the following text "Hello {name}" the place holder is
     * "{name}" and the beginning and ending character sequence is the beginning
     * and ending braces, while the key that will identify the substitution is
     * "name". To fill the template "Hello Guest", the following invocation
     * would be used:
     * <pre>
     *      Map substitution = new HashMap();
     *      substitution.put("name", "Guest");
     *      TemplateFormatter.substitute("Hello {name}", substitution);
     * </pre>
     * </p>
     *
     * @param txt a {@link String} template
     * @param index substitution item map
     * @return filled template string
     */
    public static String substitute(String txt, Map<String, String> index) {
        return substitute(txt, '{', '}', index);
    }



    /** Implements the template processing. */
    public static String process(String txt, TemplateState start, TemplateState end) {
        start.setNext(end);
        end.setNext(start);

        TemplateState current = start;
        StringBuffer buffText = new StringBuffer();
        final StringBuffer buffOutput = buffText;
        for(int index = 0, length = txt.length(); index < length; index++) {
            char c = txt.charAt(index);
            current = current.process(c, buffOutput);
        }

        return buffText.toString();
    }
}
