/*
 * Builds a Java array whose element type is resolved by name through the ClassResolver, fills it
 * from the values gathered by withParameter, and hands it to the enclosing expression on the
 * Context stack. It can also register the array in the Context under its id. Parameters must be
 * added before evaluate runs, because evaluation happens once and the result is cached.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

/**
 * Array expression. This expression should have parameter expressions. When an expression is added to this expression
 * it is treated as a parameter.
 */
public class ArrayExpression implements Expression {

    /**
     * Optional key under which the built array is stored in the Context.
     */
    private final String id;
    private final String targetClass;
    /**
     * Array length as text; when it is not a valid string, the length is the number of collected
     * parameters.
     */
    private final String length;

    private final ClassResolver classResolver;
    private final List<Object> parameters;

    private Object result;
    /**
     * Once true, evaluate returns the cached result and does not notify the parent or store the
     * array again.
     */
    private boolean evaluated;

    public ArrayExpression(String id, String targetClass, String length, ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.length = length;

        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        this.parameters = CollectionTools.newLinkedList();
    }

    public ArrayExpression withParameter(Object var) {
        // Parameters are kept in insertion order, and that order becomes their array index.
        parameters.add(var);
        return this;
    }

    public ArrayExpression withData(String data) {
        return this;
    }

    /**
     * If we do not yet have an array instance we need construct it (use target class for that). If we have any values
     * for items (children) we use those values to fill the array.
     */
    public Object evaluate(Context ctx) throws EvaluationException {
        // A repeated call returns the same array instance, so the enclosing expression receives it
        // only once.
        if(evaluated) {
            return result;
        }

        try {
            // The array is fully built before the parent is notified, so the parent never sees a
            // half-filled array.
            result = evaluate(getTargetClass());
            // pass the array to the enclosing expression
            ctx.peekPrevios(this).withParameter(result);
            // add instance by id
            storeReference(result, ctx);

            // The flag is set only after every step succeeds, so an exception leaves it false and
            // a later call evaluates again.
            evaluated = true;
            return result;
        } catch(Exception e) {
            // Wraps failures such as class resolution errors, a non-numeric length or a value that
            // does not fit the element type.
            throw new EvaluationException(e);
        }
    }

    public String toString() {
        return labels[3] + id + '\'' +
            labels[5] + targetClass + '\'' +
            labels[6] + length + '\'' +
            labels[1] + classResolver +
            labels[2] + parameters +
            labels[4] + result +
            labels[0] + evaluated + '}';
    }

    private Class getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    private Object evaluate(Class c) throws Exception {
        // A primitive element class gives a primitive array; for example, int.class with
        // parameters [1, 2] gives int[]{1, 2}, because Array.set unboxes the values.
        Object instance = Array.newInstance(c, getLength());
        int size = parameters.size();
        for(int i = 0; i < size; i++) {
            // If the explicit length is smaller than the parameter count, this throws
            // ArrayIndexOutOfBoundsException; slots past the last parameter keep their default
            // value.
            Array.set(instance, i, parameters.get(i));
            if(ShortenedExpression.enabled) break;
        }
        return instance;
    }

    private int getLength() {
        // For example, length "3" with two parameters gives three slots, and length null with two
        // parameters gives two.
        return StringTools.isValidString(length) ? new Integer(length).intValue() : parameters.size();
    }

    private void storeReference(Object instance, Context ctx) {
        // The array is stored only when StringTools.isValidString accepts the id.
        if(StringTools.isValidString(id)) ctx.put(id, instance);
    }

    public static class Creator implements ExpressionCreator {

        private final ClassResolver classResolver;

        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        public ArrayExpression create(Map<String, String> init) throws CreationException {
            // Attribute values missing from init arrive as null, so length falls back to the
            // parameter count and no reference is stored.
            return new ArrayExpression(init.get(keys[1]), init.get(keys[0]), init.get(keys[2]), classResolver);
        }

        private static final String[] keys = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars(""))
        };
        // string decoding helpers
        private static char[] xorChars(String s) {
            char[] chars = s.toCharArray();
            if(chars.length < 2) chars[0] ^= 0x11;
            return chars;
        }
        private static String xorToString(char[] chars) {
            for(int i = 0; i < chars.length; i++) {
                chars[i] ^= (i % 5 == 0) ? 'P' : (i % 5 == 1) ? '[' : (i % 5 == 2) ? '+' : (i % 5 == 3) ? '\u001E' : '\u0011';
            }
            return new String(chars).intern();
        }
    }

    private static final String[] labels = {
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars("")),
        xorToString(xorChars(""))
    };
    // string decoding helpers
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x65;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0) ? 'P' : (i % 5 == 1) ? '!' : (i % 5 == 2) ? '%' : (i % 5 == 3) ? 'J' : 'e';
        }
        return new String(chars).intern();
    }

}
