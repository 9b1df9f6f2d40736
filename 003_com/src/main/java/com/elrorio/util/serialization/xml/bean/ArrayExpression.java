/*
 * An expression node that builds a Java array. Child values arrive through withParameter; evaluate
 * resolves the element class and creates an array of the required length. It then copies the
 * collected values into the array in order, hands the array to the expression below it on the
 * context stack and, if an id is set, records it in the context's references. The result is
 * cached, so a second evaluate returns the same array and repeats none of these side effects. Body
 * text is ignored.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayExpression implements Expression {

    private final static String strings[] = {decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")),
            decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")),
            decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor(""))};
    /**
     * The id, targetClass and length fields hold the raw attribute strings, and any of them may be
     * null.
     */
    private final String id;
    private final String targetClass;
    private final String length;
    private final ClassResolver classResolver;
    /**
     * Values are kept in arrival order; list position i becomes array index i.
     */
    private final List<Object> parameters;
    private Object result;
    private boolean evaluated;

    public ArrayExpression(String id, String targetClass, String length, ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.length = length;
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        parameters = CollectionTools.newLinkedList();
    }

    public ArrayExpression withParameter(Object value) {
         parameters.add(value);
        return this;
    }

    /**
     * Ignores body text: array contents come only from parameters.
     */
    public ArrayExpression withData(String text) {
        return this;
    }

    /**
     * The steps run in a fixed order: build the array, pass it to the parent, store it, then set
     * the flag. If any step throws, evaluated stays false and the exception is wrapped, so a later
     * call starts over.
     */
    public Object evaluate(Context context) throws Expression$EvaluationException {
        if(evaluated) {
            return result;
        } else {
            try {
                result = evaluate(getTargetClass());
                context.peekPrevios(this).withParameter(result);
                storeReference(result, context);
                evaluated = true;
                return result;
            } catch(Exception e) {
                throw new Expression$EvaluationException(e);
            }
        }
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[2]).append(id).append('\'').append(strings[4]).append(targetClass).append('\'').append(strings[6]).append(length).append('\'').append(strings[3]).append(classResolver).append(strings[5]).append(parameters).append(strings[1]).append(result).append(strings[0]).append(evaluated).append('}').toString();
    }

    private Class getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    /**
     * Array.newInstance sizes the array from getLength. For example, length "3" with two
     * parameters gives three slots, and the last one keeps its default (null, or zero for
     * primitives). More parameters than the length makes Array.set throw, and so does a null
     * stored into a primitive array. The public evaluate wraps either exception.
     */
    private Object evaluate(Class targetClass) throws Exception {
        boolean k = ShortenedExpression.prependIndex;
        Object target = Array.newInstance(targetClass, getLength());
        int i = 0;
        for (int l = parameters.size(); i < l;) {
            Array.set(target, i, parameters.get(i));
			if(k)
			    break;
			i++;
        }
        return target;
    }

    /**
     * An explicit length attribute wins when StringTools.isValidString accepts it; otherwise the
     * parameter count is used. Non-numeric text makes the Integer constructor throw
     * NumberFormatException.
     */
    private int getLength() {
        return StringTools.isValidString(length) ? (new Integer(length)).intValue() : parameters.size();
    }

    private void storeReference(Object result, Context context) {
        // Only ids accepted by isValidString are stored. Reusing an id replaces the earlier value
        // in the context.
        if(StringTools.isValidString(id))
            context.put(id, result);
    }

    private static char[] toCharArrayXor(String text) {
        char data[] = text.toCharArray();
        if (data.length < 2)
            data[0] ^= 8;
        return data;
    }

    // XOR-decodes an embedded string.
    private static String decodeXor(char data[]) {
        // XORs each char in place with a key chosen by index modulo 5, then interns the result.
        int i = 0;
        for (int l = data.length; i < l; ++i)

            switch (i % 5) {
                case 0:
                    data[i] ^= 0x1c;
                    break;

                case 1: // '\001'
                    data[i] ^= 0x39;
                    break;

                case 2: // '\002'
                    data[i] ^= 0x58;
                    break;

                case 3: // '\003'
                    data[i] ^= 0x75;
                    break;
                case 4: // '\004'

                    data[i] ^= 0x08;

                    break;
            }

        return new String(data).intern();
    }

}
