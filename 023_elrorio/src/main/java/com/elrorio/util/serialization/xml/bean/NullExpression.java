/*
 * Stands for a null value while bean expressions are read back. On the first evaluate, it passes
 * null as a parameter to the expression found by context.peekPrevios. Every call returns null, and
 * parameters and text data are ignored.
 */
package com.elrorio.util.serialization.xml.bean;

public class NullExpression implements Expression {

    /**
     * A separate flag is needed because the returned value is null either way and cannot mark
     * whether null was already delivered.
     */
    private boolean evaluated;

    public NullExpression withParameter(Object parameter) {
        return this;
    }

    public NullExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return null;
        }
        Expression expression = context.peekPrevios(this);
        // The parent receives null like any other value; an ArrayExpression parent, for example,
        // stores it at its next index.
        expression.withParameter(null);
        evaluated = true;
        return null;
    }

    @Override
    public String toString() {
        // Shows only whether null has already been passed on.
        return prefix + evaluated + '}';
    }
    /**
     * Label text for toString, built once when the class loads.
     */
    private static final String prefix = xorDecode(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] asCharArray = str.toCharArray();
        if (asCharArray.length < 2) {
            asCharArray[0] ^= 'm';
        }
        return asCharArray;
    }

    // XOR-decodes an embedded string constant.
    private static String xorDecode(char[] asCharArray) {
        char c;
        // The key cycles with i % 5, so character 8 uses the key at position 3, 'S'.
        for (int i = 0, asCharArrayLength = asCharArray.length; i < asCharArrayLength; i++) {
            switch (i % 5) {
                case 0:
                    c = 'C';
                    break;
                case 1:
                    c = 16;
                    break;
                case 2:
                    c = '\f';
                    break;
                case 3:
                    c = 'S';
                    break;
                default:
                    c = 'm';
            }
            asCharArray[i] ^= c;
        }
        return new String(asCharArray).intern();
    }
}
