/*
 * Expression that collects child values and, on first evaluation, forwards each one in order to
 * the expression just below it on the context stack, acting as a pass-through container. Every
 * call returns the internal list itself. Later evaluations return the same list without forwarding
 * again.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.CollectionTools;

import java.util.List;

public class JavaExpression implements Expression {

    /**
     * Values are kept in arrival order. Callers get this live list back from evaluate, so changes
     * they make show up here.
     */
    private final List<Object> objects = CollectionTools.newLinkedList();
    private boolean evaluated;
    private static final String toStringPrefix = decodeXor(toCharArrayXor(""));

    public JavaExpression() {
    }

    public JavaExpression withParameter(Object value) {
        objects.add(value);
        return this;
    }

    public JavaExpression withData(String text) {
        // Body text is ignored; only parameters are forwarded.
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        boolean k = ShortenedExpression.prependIndex;
        if(evaluated) {
            return objects;
        } else {
            // The parent is looked up once before the loop, so all values go to the same
            // expression.
            Expression expression = context.peekPrevios(this);
			for(Object object : objects)
			{
			    expression.withParameter(object);
				if(k)
					break;
			}

            // Parameters added after this point are kept in the list but never forwarded.
            evaluated = true;
            return objects;
        }
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(toStringPrefix).append(objects).append('}').toString();
    }
    private static char[] toCharArrayXor(String text) {
        char data[] = text.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x1c;
        return data;
    }

    // XOR-decodes an embedded string.
    private static String decodeXor(char data[]) {
        // Each char is XORed in place with the key for its index modulo 5, and the decoded string
        // is interned.
        int i = 0;
        for (int l = data.length; i < l; ++i)

            switch (i % 5) {
                case 0:
                    data[i] ^= 0x14;
                    break;

                case 1: // '\001'
                    data[i] ^= 0x37;
                    break;

                case 2: // '\002'
                    data[i] ^= 0x37;
                    break;

                case 3: // '\003'
                    data[i] ^= 0x1c;
                    break;
                case 4: // '\004'

                    data[i] ^= 0x1c;

                    break;
            }

        return new String(data).intern();
    }

}
