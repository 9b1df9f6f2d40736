/*
 * Supplies a null value to the enclosing expression: the first evaluate passes null through
 * withParameter to the expression below it on the context stack, and later calls return null
 * without passing it again. Parameters and text data are ignored, so the evaluated flag is the
 * only state.
 */
package com.elrorio.util.io.xml.bean;

public class NullExpression implements Expression {

    /**
     * Guards against the parent receiving more than one null when evaluate is called repeatedly.
     */
    private boolean evaluated;

    public NullExpression() {}

    public NullExpression withParameter(Object parameter) {
        return this;
    }

    public NullExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return null;
        } else {
            context.peekPrevios(this).withParameter(null);
            evaluated = true;
            return null;
        }
    }

    public String toString() {
        return literal + evaluated + '}';
    }

    private static final String literal = decodeLiteral(toKeyedChars(""));

    private static char[] toKeyedChars(final String s) {
        final char[] abc = s.toCharArray();
        if (abc.length < 2)
        {
            final short tmp = (short) abc[0];
            abc[0] = (char)(tmp ^ 107);
        }
        return abc;
    }

    private static String decodeLiteral(final char[] abc) {
        final int len = abc.length;
        for (int i = 0; i < len; i++)
        {
            final short decoded;
            switch(i % 5)
            {
            case 0: // '\0'
                decoded = 114;
                break;

            case 1: // '\001'
                decoded = 86;
                break;

            case 2: // '\002'
                decoded = 18;
                break;

            case 3: // '\003'
                decoded = 102;
                break;

            default:
                decoded = 107;
                break;
            }
            final short tmp = (short) abc[i];
            abc[i] = (char)(tmp ^ decoded);
        }

        return (new String(abc)).intern();
    }
}
