/*
 * Represents an element that performs a call on a target. The target is the class named by
 * targetClass or, when none is given, the value of the expression Context.peekPrevios returns,
 * which is evaluated first. It then calls a named method, a property accessor or an indexed
 * accessor, using child results as arguments. Array targets are handled directly through
 * java.lang.reflect.Array. Unlike ObjectExpression, the result is not passed to another
 * expression; it is only stored under id when one is given.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ReflectionTools;

import java.lang.reflect.Array;
import java.util.List;

public class VoidExpression implements Expression {

    private final String id;
    private final String targetClass;
    private final String method;
    private final String property;
    private final String index;
    private final ClassResolver classResolver;
    /**
     * Kept in arrival order; these are the call's arguments.
     */
    private final List<Object> parameters;
    private Object result;
    private boolean evaluated;

    public VoidExpression(String id, String targetClass, String method, String property, String index, ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.method = method;
        this.property = property;
        this.index = index;

        Assert.notNull(classResolver);
        this.classResolver = classResolver;

        parameters = CollectionTools.newLinkedList();
    }

    public VoidExpression withParameter(Object parameter) {
        parameters.add(parameter);

        return this;
    }

    public VoidExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        // The cache stops a second call from repeating the reflective call and its side effects.
        if (evaluated) {
            return result;
        }

        try {
            // resolveTarget may evaluate another expression early. Every expression type shown
            // here caches its result, so that expression does not run again when its own element
            // ends.
            result = evaluate(resolveTarget(context));

            storeReference(result, context);
            evaluated = true;

            return result;
        } catch (Exception e) {
            throw new Expression$EvaluationException(e);
        }
    }

    @Override
    public String toString() {
        return
            strings[7] + id + '\'' +
                strings[4] + targetClass + '\'' +
                strings[3] + method + '\'' +
                strings[2] + property + '\'' +
                strings[6] + index + '\'' +
                strings[9] + classResolver +
                strings[8] + parameters +
                strings[10] + result +
                strings[5] + evaluated +
            '}';
    }

    private Object resolveTarget(Context context) throws Exception {
        // With targetClass set, the Class itself is the target. Without it, the value of the
        // enclosing expression is the target, for example the object built by an element that
        // wraps this one.
        return StringTools.isValidString(targetClass)
                ? getTargetClass()
                : context.peekPrevios(this).evaluate(context);
    }

    private Object getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    /**
     * Tries method, property and index in that order. With none of them set it throws a fixed
     * message; there is no constructor fallback and no field access.
     */
    private Object evaluate(Object target) throws Exception {
        if (StringTools.isValidString(method)) {
            return invokeMethod(target, method);
        } else if (StringTools.isValidString(property)) {
            return invokePropertyMethod(target);
        } else if (StringTools.isValidString(index)) {
            return invokeIndexMethod(target);
        } else {
            throw new Exception(strings[12]);
        }
    }

    private Object invokeMethod(Object target, String method) throws Exception {
        // ReflectionTools.isArray decides the route, so array targets never reach MethodInvoker.
        return ReflectionTools.isArray(target)
                ? invokeArrayMethod(target, method)
                : MethodInvoker.invoke(target, method, parameters.toArray());
    }

    private Object invokePropertyMethod(Object target) throws Exception {
        return invokeMethod(target, resolveMethodPrefix() + capitalizeFirstLetter(property));
    }

    private Object invokeIndexMethod(Object target) throws Exception {
        // The prefix is chosen from the child parameters alone, before the index is added. The
        // index is parsed as an integer and placed first, so with index "3" and one child value v
        // the parameters become [3, v].
        String method = resolveMethodPrefix();

        Integer index = new Integer(this.index);

        if (parameters.isEmpty()) {
            parameters.add(index);
            if (ShortenedExpression.count != 0) {
                parameters.add(0, index);
            }
        } else {
            parameters.add(0, index);
        }

        return invokeMethod(target, method);
    }

    /**
     * With the entry-0 name, the first parameter is the index and Array.get returns that element.
     * With the entry-1 name, parameters are (index, value): value is stored and returned. For
     * example, index "3" with value v on an array runs Array.set(target, 3, v). A non-Integer
     * index fails the cast, and any other name throws.
     */
    private Object invokeArrayMethod(Object target, String method) throws Exception {
        Object value;

        if (strings[0].equals(method)) {
            value = parameters.get(0);

            return Array.get(target, (Integer)value);
        } else if (strings[1].equals(method)) {
            value = parameters.get(1);

            Array.set(target, (Integer)parameters.get(0), value);

            return value;
        } else {
            throw new Exception(strings[11] + method);
        }
    }

    /**
     * No parameters picks entry 0 and any parameters pick entry 1, which matches the two names
     * invokeArrayMethod accepts.
     */
    private String resolveMethodPrefix() {
        return parameters.isEmpty()
                ? strings[0]
                : strings[1];
    }

    private String capitalizeFirstLetter(String str) {
        // Safe only for a non-empty string; it is called only after property passed
        // StringTools.isValidString.
        char chr = str.charAt(0);
        return Character.isUpperCase(chr)
                ? str
                : Character.toUpperCase(chr) + str.substring(1);
    }

    /**
     * The result is stored only under a valid id, so later idRef lookups in the same Context can
     * find it.
     */
    private void storeReference(Object object, Context context) {
        if (StringTools.isValidString(id)) {
            context.put(id, object);
        }
    }

    private static final String strings[] = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    // XOR-decodes the entries of the string table
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
