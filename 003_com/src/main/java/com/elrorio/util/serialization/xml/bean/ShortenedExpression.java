/*
 * Serves as the base for expressions whose subclasses compute a value in evaluate(), with the
 * element's text collected in data. The shared evaluate(Context) caches that value and passes it
 * to the expression that context.peekPrevios returns. Parameters from nested elements are
 * discarded. The static prependIndex flag is read by ObjectExpression and VoidExpression when they
 * build index arguments.
 */
package com.elrorio.util.serialization.xml.bean;

public abstract class ShortenedExpression implements Expression {
    /**
     * Shared by every instance and by the index handling in ObjectExpression and VoidExpression.
     * When it is set, an index call with no other parameters receives the index twice.
     */
    public static boolean prependIndex;
    protected final StringBuilder data;
    protected Object result;
    protected boolean evaluated;
    // String constants are stored XOR-encoded and decoded on class initialization
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    protected ShortenedExpression() {
        this.data = new StringBuilder();
    }

    public ShortenedExpression withParameter(Object parameter) {
        return this;
    }

    public ShortenedExpression withData(String data) {
        // SAX may deliver one element's text in several chunks, so appending rather than replacing
        // keeps the full content.
        this.data.append(data);
        return this;
    }

    /**
     * Unlike ObjectExpression, this stores nothing under an id. A failure is wrapped in
     * Expression$EvaluationException and leaves evaluated false.
     */
    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return result;
        }
        try {
            result = evaluate();
            context.peekPrevios(this).withParameter(result);
            evaluated = true;
            return result;
        } catch (Exception e) {
            throw new Expression$EvaluationException(e);
        }
    }

    public String toString() {
        return STRINGS[1]+data+
                STRINGS[2]+result+
                STRINGS[0]+evaluated+
                '}';
    }

    protected abstract Object evaluate() throws Exception;

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    /**
     * XORs position i with the key for i % 5; for example, position 8 uses case 3, key 81. The
     * interned result lets equal constants share one String.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
