/*
 * Represents an element that performs a call on a target and yields its return value. The target
 * is a resolved class when targetClass is set, and otherwise the result of evaluating the
 * expression that context.peekPrevios returns. A named method, a property accessor or an indexed
 * accessor is invoked with the parameters gathered from nested elements, and array targets are
 * read or written directly. The result is cached and stored under id when one is set. Unlike
 * ObjectExpression, it is not passed on as a parameter.
 */
package com.elrorio.util.serialization.xml.bean;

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
    private final List<Object> parameters;
    private Object result;
    private boolean evaluated;
    // String constants are stored XOR-encoded and decoded on class initialization
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public VoidExpression(String id, String targetClass, String method, String property, String index, ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.method = method;
        this.property = property;
        this.index = index;
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        this.parameters = CollectionTools.<Object>newLinkedList();
    }

    public VoidExpression withParameter(Object parameter) {
        this.parameters.add(parameter);
        return this;
    }

    public VoidExpression withData(String data) {
        return this;
    }

    /**
     * Failures, such as an unsupported array method or a non-numeric index, surface as
     * Expression$EvaluationException and leave evaluated false.
     */
    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return result;
        }
        try {
            result = evaluate(resolveTarget(context));
            storeReference(result, context);
            evaluated = true;
            return result;
        } catch (Exception e) {
            throw new Expression$EvaluationException(e);
        }
    }

    public String toString() {
        return STRINGS[6] + id + '\'' +
                STRINGS[5] + targetClass + '\'' +
                STRINGS[7] + method + '\'' +
                STRINGS[4] + property + '\'' +
                STRINGS[8] + index + '\'' +
                STRINGS[12] + classResolver +
                STRINGS[9] + parameters +
                STRINGS[11] + result +
                STRINGS[10] + evaluated +
                '}';
    }

    /**
     * Evaluating the earlier expression here uses its cache if it has already run. If it has not,
     * it runs now with only the parameters it has received so far.
     */
    private Object resolveTarget(Context context) throws Exception {
        return StringTools.isValidString(targetClass) ? getTargetClass() : context.peekPrevios(this).evaluate(context);
    }

    private Object getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    /**
     * There is no field or constructor form here. An element with none of method, property or
     * index fails with the message in STRINGS[0].
     */
    private Object evaluate(Object object) throws Exception {
        if (StringTools.isValidString(method)) {
            return invokeMethod(object, method);
        }
        if (StringTools.isValidString(property)) {
            return invokePropertyMethod(object);
        }
        if (StringTools.isValidString(index)) {
            return invokeIndexMethod(object);
        }

		throw new Exception(STRINGS[0]);
    }

    /**
     * Array targets are sent to Array.get or Array.set instead of MethodInvoker.
     */
    private Object invokeMethod(Object object, String method) throws Exception {
        return ReflectionTools.isArray(object) ? invokeArrayMethod(object, method) : MethodInvoker.invoke(object, method, parameters.toArray());
    }

    private Object invokePropertyMethod(Object object) throws Exception {
        return invokeMethod(object, resolveMethodPrefix() + capitalizeFirstLetter(property));
    }

    /**
     * The prefix is chosen before the index is inserted. With index "2" and no parameters the list
     * becomes [2] and the name is STRINGS[2], which on an array reads element 2. With one
     * parameter v the list becomes [2, v] and the name is STRINGS[1], which on an array writes v
     * at 2 and returns v.
     */
    private Object invokeIndexMethod(Object object) throws Exception {
        String method = resolveMethodPrefix();
        Integer i = new Integer(index);
        if (parameters.isEmpty()) {
            parameters.add(i);
            if (ShortenedExpression.prependIndex) {
                parameters.add(0, i);
            }
        } else {
            parameters.add(0, i);
        }
        return invokeMethod(object, method);
    }

    /**
     * The index must be an Integer at position 0, or a ClassCastException or
     * IndexOutOfBoundsException follows. A write also needs the value at position 1. Any other
     * name fails with STRINGS[3] followed by the name.
     */
    private Object invokeArrayMethod(Object array, String method) throws Exception {
        if (STRINGS[2].equals(method)) {
            return Array.get(array, (Integer) parameters.get(0));
        }
        if (STRINGS[1].equals(method)) {
            Object value = parameters.get(1);
            Array.set(array, (Integer) parameters.get(0), value);
            return value;
        }
		throw new Exception(STRINGS[3]+method);
    }

    /**
     * Empty parameters select the read name and any parameters select the write name, matching the
     * two cases in invokeArrayMethod.
     */
    private String resolveMethodPrefix() {
        return parameters.isEmpty() ? STRINGS[2] : STRINGS[1];
    }

    private String capitalizeFirstLetter(String s) {
        char ch = s.charAt(0);
        return Character.isUpperCase(ch) ? s : Character.toUpperCase(ch) + s.substring(1);
    }

    /**
     * Makes the result available to later expressions by id; without a valid id nothing is stored.
     */
    private void storeReference(Object result, Context context) {
        if (StringTools.isValidString(id)) {
            context.put(id, result);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
