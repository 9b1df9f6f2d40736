/*
 * Expression standing for a null value. On first evaluation it passes null as a parameter to the
 * expression below it on the context stack, and later evaluations just return null. It ignores any
 * parameters or text given to it.
 */
package com.elrorio.util.serialization.xml.bean;

public class NullExpression implements Expression {

    /**
     * Guards the single forward, so the parent receives one null however often evaluate is called.
     */
    private boolean evaluated;
    private static final String toStringPrefix = decodeXor(toCharArrayXor(""));

    public NullExpression() {
    }

    public NullExpression withParameter(Object o) {
        return this;
    }

    public NullExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if(evaluated) {
            return null;
        } else {
            context.peekPrevios(this).withParameter(null);
            evaluated = true;
            return null;
        }
    }

    @Override
    public String toString() {
        // Output shows whether the null has been forwarded yet.
        return (new StringBuilder()).append(toStringPrefix).append(evaluated).append('}').toString();
    }
    private static char[] toCharArrayXor(String text) {
        char data[] = text.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x19;
        return data;
    }

    // XOR-decodes an embedded string.
    private static String decodeXor(char data[]) {
        // XORs each char in place with the key for its index modulo 5; for example, index 6 gives
        // 6 % 5 = 1, so the case-1 key is used. The result is interned.
        int i = 0;
        for (int l = data.length; i < l; ++i)

            switch (i % 5) {
                case 0:
                    data[i] ^= 0x6f;
                    break;

                case 1: // '\001'
                    data[i] ^= 0x47;
                    break;

                case 2: // '\002'
                    data[i] ^= 0x3f;
                    break;

                case 3: // '\003'
                    data[i] ^= 0x65;
                    break;
                case 4: // '\004'

                    data[i] ^= 0x19;

                    break;
            }

        return new String(data).intern();
    }

}
