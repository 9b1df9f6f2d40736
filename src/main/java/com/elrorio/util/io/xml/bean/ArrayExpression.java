/*
 * Builds a Java array from values collected through withParameter. evaluate resolves the element
 * class by name with the ClassResolver and sizes the array from the length attribute, or from the
 * parameter count when that attribute is rejected. It copies the parameters in, passes the array
 * to the preceding expression in the Context, and stores it under id when one is given. The result
 * is cached, so later evaluations return the same array without touching the context again. The
 * nested Creator builds one expression per element from its attribute map.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

/**
 * This expression is used for array evaluating.
 */
public class ArrayExpression implements Expression {

    /**
     * When isValidString accepts it, the finished array is put into the context under this key.
     */
    private final String id;
    private final String targetClass;
    /**
     * Kept as text and parsed only at evaluation time, so a bad number fails in evaluate, not
     * here.
     */
    private final String length;
    private final ClassResolver classResolver;
    /**
     * The order of withParameter calls is the order of the array's elements.
     */
    private final List<Object> parameters;
    private Object result;
    private boolean evaluated;

    private static final String[] labels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /**
     * Instantiates expression with given id, target class and length.
     * @param id expression identifier.
     * @param targetClass target class.
     * @param length array length.
     * @param classResolver class resolver to use.
     */
    public ArrayExpression(String id, String targetClass, String length, ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.length = length;
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        parameters = CollectionTools.newLinkedList();
    }

    /**
     * Adds given [parameter] to this array.
     * @param parameter parameter to add.
     * @return Self reference.
     */
    public ArrayExpression withParameter(Object parameter) {
        parameters.add(parameter);
        return this;
    }

    /**
     * Ignores given data.
     * @return Self reference.
     */
    public ArrayExpression withData(String data) {
        // Character data is not used for arrays; only values added through withParameter become
        // elements.
        return this;
    }

    /**
     * Evaluates this array.
     * @param context container with populated expressions.
     * @return Evaluated array.
     * @throws Expression.EvaluationException if array evaluation error occurred.
     */
    public Object evaluate(Context context) throws EvaluationException {
        // Later calls return the cached array and skip the context steps, so the array is handed
        // on and stored only once.
        if (evaluated)
            return result;

        try {
            result = evaluate(getTargetClass());

            // The expression that peekPrevios returns for this one receives the array as a
            // parameter, which makes it an argument of its enclosing expression.
            context.peekPrevios(this).withParameter(result);
            storeReference(result, context);

            // Set only after every step has succeeded, so a failed evaluation is not cached.
            evaluated = true;

            return result;
        } catch (Exception e) {
            // Failures are wrapped here, e.g. an unresolvable class name, an unparsable length, or
            // an element value the array type cannot hold.
            throw new EvaluationException(e);
        }
    }

    @Override
    public String toString() {
        return labels[4] + id + '\'' +
                labels[1] + targetClass + '\'' +
                labels[3] + length + '\'' +
                labels[6] + classResolver +
                labels[0] + parameters +
                labels[2] + result +
                labels[5] + evaluated +
                '}';
    }

    private Class getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    private Object evaluate(Class targetClass) throws Exception {
        // When breakAfterFirst is true, only the first parameter is copied and the remaining slots
        // keep their defaults (null, 0 or false).
        boolean saveState = ShortenedExpression.breakAfterFirst;
        // A primitive element class gives a primitive array, and Array.set unwraps each wrapper.
        // For example, int with Integer 5 stores 5, while a String would raise
        // IllegalArgumentException.
        Object arr = Array.newInstance(targetClass, getLength());
        int i = 0, count = parameters.size();
        while (i < count) {
            // If length is smaller than the parameter count, this index runs past the end and
            // throws. If it is larger, the trailing slots stay default: length "4" with parameters
            // a and b gives [a, b, null, null].
            Array.set(arr, i, parameters.get(i));
            i++;
            if (saveState)
                break;
        }
        return arr;
    }

    private int getLength() {
        // Text such as "abc" throws NumberFormatException, and a negative number makes
        // Array.newInstance throw NegativeArraySizeException. Otherwise the size equals the
        // parameter count, e.g. three parameters give a length-3 array.
        return StringTools.isValidString(length) ? new Integer(length) : parameters.size();
    }

    private void storeReference(Object reference, Context container) {
        if (StringTools.isValidString(id))
            container.put(id, reference);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x60;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 0x67; break;
                case 1: mask = 0x6a; break;
                case 2: mask = 0x43; break;
                case 3: mask = 0x03; break;
                case 4: mask = 0x60; break;
                default: mask = 0;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    /**
     * Array expression creator.
     */
    public static class Creator implements ExpressionCreator {

        private final ClassResolver classResolver;
        /**
         * Entry 1 names the id attribute, entry 0 the element class name and entry 2 the length.
         */
        private static final String[] mapKeys = {
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };

        /**
         * Instantiates creator with given [classResolver].
         * @param classResolver class resolver to use.
         */
        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        public ArrayExpression create(Map<String, String> attrs) throws CreationException {
            // Each element gets a fresh expression, since it holds its own parameters and cached
            // result. Attributes missing from the map arrive as null.
            return new ArrayExpression(
                    attrs.get(mapKeys[1]),
                    attrs.get(mapKeys[0]),
                    attrs.get(mapKeys[2]),
                    classResolver
            );
        }

        private static char[] toXorChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2)
                chars[0] ^= 0x32;
            return chars;
        }

        private static String xorDecode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0: mask = 0x07; break;
                    case 1: mask = 0x79; break;
                    case 2: mask = 0x14; break;
                    case 3: mask = 0x14; break;
                    case 4: mask = 0x32; break;
                    default: mask = 0;
                }
                chars[i] ^= mask;
            }
            return new String(chars).intern();
        }
        
    }

}
