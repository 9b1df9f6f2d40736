/*
 * Base for expressions whose value is computed from an element's text rather than from child
 * parameters. withData appends every chunk of character data to a buffer, and subclasses implement
 * evaluate() to turn that buffer into a value. The public evaluate(Context) runs the hook only
 * once, caches the result and passes it to the expression Context.peekPrevios returns. Text
 * therefore has to arrive before the element ends and is evaluated.
 */
package com.elrorio.util.io.xml.bean;

public abstract class ShortenedExpression implements Expression {

    /**
     * SAX may deliver one text node through several characters calls, so chunks are appended
     * rather than replaced.
     */
    protected final StringBuilder data;
    protected Object result;
    protected boolean evaluated;
    public static int count;

    protected ShortenedExpression() {
        data = new StringBuilder();
    }

    /**
     * Child values are discarded; only the text content counts.
     */
    public ShortenedExpression withParameter(Object parameter) {
        return this;
    }

    public ShortenedExpression withData(String data) {
        this.data.append(data);

        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return result;
        }

        try {
            // A subclass failure of any kind is wrapped as an evaluation exception, and the
            // expression stays unevaluated.
            result = evaluate();

            context.peekPrevios(this).withParameter(result);
            evaluated = true;

            return result;
        } catch (Exception e) {
            throw new Expression$EvaluationException(e);
        }
    }

    protected abstract Object evaluate() throws Exception;

    @Override
    public String toString() {
        return strings[2] + data +
                strings[0] + result +
                strings[1] + evaluated +
                '}';
    }

    private static final String strings[] = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    // XOR-decodes the entries of the string table
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
