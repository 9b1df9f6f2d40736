/*
 * Base for expressions whose value comes from an element's text rather than from attributes or
 * children. Each withData call appends to a shared buffer, and once the element ends, evaluate
 * calls the subclass's evaluate() once. It then passes the value to the expression that
 * Context.peekPrevios returns and caches it. The static legacyIndexFlag here is read by the index
 * handling of ObjectExpression and VoidExpression.
 */
package com.elrorio.util.io.xml.bean;

public abstract class ShortenedExpression implements Expression {

    protected final StringBuilder data;
    protected Object result;
    protected boolean evaluated;

    /**
     * When set, an index expression without parameters passes the index twice.
     */
    public static boolean legacyIndexFlag;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    protected ShortenedExpression() {
        this.data = new StringBuilder();
    }

    /**
     * Child results are discarded; only text counts.
     */
    public ShortenedExpression withParameter(Object parameter) {
        return this;
    }

    public ShortenedExpression withData(String data) {
        // SAX may deliver one text node in several chunks, so appending rebuilds the full text
        // before evaluation.
        this.data.append(data);
        return this;
    }

    public Object evaluate(Context context) throws EvaluationException {
        if (evaluated) return result;

        try {
            // Unlike ObjectExpression, nothing is stored in the Context under an id.
            result = evaluate();
            context.peekPrevios(this).withParameter(result);
            evaluated = true;

            return result;
        } catch (Exception ex) {
            throw new EvaluationException(ex);
        }
    }

    public String toString() {
        return STRINGS[2] + data + STRINGS[1] + result + STRINGS[0] + evaluated + '}';
    }

    /**
     * Subclasses compute the value from data; any exception is wrapped in an EvaluationException.
     */
    protected abstract Object evaluate() throws Exception;

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x55;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 7; break;
                case 1: key = 109; break;
                case 2: key = 15; break;
                case 3: key = 20; break;
                default: key = 85; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
