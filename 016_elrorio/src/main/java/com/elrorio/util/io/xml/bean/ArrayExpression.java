/*
 * Builds a Java array from values that child expressions deliver through withParameter. On
 * evaluate it resolves the element class by name, creates an array of the given or inferred length
 * and fills it in arrival order. It then passes the array to the expression below it on the
 * context stack and, when an id is set, records it in the context. The result is cached, so
 * repeated evaluation returns the same array without passing it on or storing it again.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayExpression implements Expression {

    private final String id;
    private final String targetClass;
    private final String length;
    private final ClassResolver classResolver;
    /**
     * Index i of the built array receives the i-th value added here.
     */
    private final List<Object> parameters;

    /**
     * Together with evaluated, this caches the first successful result.
     */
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

    public ArrayExpression withParameter(Object parameter) {
        parameters.add(parameter);
        return this;
    }

    /**
     * Text data is ignored; array contents come only from parameters.
     */
    public ArrayExpression withData(String data) {
        return this;
    }

    /**
     * The steps run as build, hand to parent, store reference, then mark evaluated; if any step
     * throws, evaluated stays false and a later call rebuilds and hands the array on again. Every
     * failure, including class resolution and a bad length, is wrapped in
     * Expression$EvaluationException.
     */
    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return result;
        }
        try {
            result = evaluate(getTargetClass());
            context.peekPrevios(this).withParameter(result);
            storeReference(result, context);
            evaluated = true;
            return result;
        } catch (Exception e) {
            throw new Expression$EvaluationException(e);
        }
    }

    public String toString() {
        return strings[4] + id + '\'' + strings[6] + targetClass + '\'' + strings[1] + length + '\'' + strings[3] +
                classResolver + strings[2] + parameters + strings[0] + result + strings[5] + evaluated + '}';
    }

    private Class getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    /**
     * With a primitive Class, Array.newInstance gives a primitive array and Array.set unwraps
     * boxed values. A length above the parameter count leaves trailing slots at their defaults,
     * for example length 5 with two objects gives [a, b, null, null, null]; a length below it
     * makes Array.set throw on the first extra index.
     */
    private Object evaluate(Class type) throws Exception {
        int i = 0;
        Object array = Array.newInstance(type, getLength());
        for (int j = parameters.size(); i < j; i++) {
            Array.set(array, i, parameters.get(i));
        }
        return array;
    }

    /**
     * An explicit length is parsed as a decimal int, and non-numeric text throws
     * NumberFormatException, wrapped by evaluate; otherwise three collected parameters give length
     * 3.
     */
    private int getLength() {
        return StringTools.isValidString(length) ? new Integer(length).intValue() : parameters.size();
    }

    /**
     * A second expression with the same id replaces the earlier stored value.
     */
    private void storeReference(Object value, Context context) {
        if (StringTools.isValidString(id)) {
            context.put(id, value);
        }
    }

    private static final String[] strings;

    private static char[] toXorChars(String s)
    {
        char abc[] = s.toCharArray();
        if (abc.length < 2)
        {
            short tmp = (short) abc[0];
            abc[0] = (char) (short) (tmp ^ 122);
        }
        return abc;
    }

    private static String fromXorChars(char abc[])
    {
        int len = abc.length;
        for (int i = 0; i < len; i++)
        {
            short decoded;
            switch(i % 5)
            {
            case 0: // '\0'
                decoded = 3;
                break;

            case 1: // '\001'
                decoded = 73;
                break;

            case 2: // '\002'
                decoded = 117;
                break;

            case 3: // '\003'
                decoded = 25;
                break;

            default:
                decoded = 122;
                break;
            }
            short tmp = (short) abc[i];
            abc[i] = (char) (short) (tmp ^ decoded);
        }

        return (new String(abc)).intern();
    }

    static
    {
        strings = (new String[] {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
        });
    }
}
